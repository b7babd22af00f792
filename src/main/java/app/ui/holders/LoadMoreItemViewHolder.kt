/*
 * Inflates a static load-more row with no bound data, state or click handling.
 */
package app.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytetra.mastercraft.R

class LoadMoreItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup): LoadMoreItemViewHolder {
            // With attachToRoot false, parent only supplies layout params and the RecyclerView
            // attaches the view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_list_load_more_item, parent, false)
            return LoadMoreItemViewHolder(view)
        }
    }

}
