/*
 * Holds the placeholder row that the request detail adapter shows in place of comments. It has no
 * bind, so all its content comes from the inflated layout.
 */
package app.requestdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.R

class EmptyViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup): EmptyViewHolder {
            return EmptyViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.view_holder_request_detail_comment_empty,
                            parent,
                            false
                    )
            )
        }
    }
}
