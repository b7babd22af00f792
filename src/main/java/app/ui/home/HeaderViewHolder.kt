/*
 * Shows a section title row in the home list: create inflates the header layout and bind copies
 * the item's title into its text view.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel

class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    fun bind(item: HomeItemModel) {
        // A null title leaves the text view empty.
        itemView.findViewById<TextView>(R.id.header_holder_title_text_view).text = item.title

    }

    companion object {
        fun create(parent: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_header, parent, false)
            return HeaderViewHolder(view)
        }
    }
}
