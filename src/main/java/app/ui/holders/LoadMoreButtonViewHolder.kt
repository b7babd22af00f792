/*
 * Inflates the load-more button row and forwards taps on its text view to the shared
 * OnItemClickListener, tagged with "load_more" and the holder's adapter position.
 */
package app.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytetra.mastercraft.R

import app.install.OnItemClickListener

class LoadMoreButtonViewHolder(
    parent: View,
    val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    init {
        parent.findViewById<TextView>(R.id.text_view_load_more).setOnClickListener {
            // The same string is sent as both the type and the item, and adapterPosition is read
            // at tap time, so it is the row's position when clicked, not when created.
            onItemClickListener.onItemEvent("load_more", adapterPosition, "load_more")
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): LoadMoreButtonViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_list_load_more_button, parent, false)
            return LoadMoreButtonViewHolder(view, onItemClickListener)
        }
    }
}
