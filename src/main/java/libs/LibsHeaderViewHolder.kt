/*
 * Shows a section heading chosen by an Int id: 1 and 6 map to string resources and any other id
 * gives blank text; create inflates the header layout against the parent without attaching it.
 */
package libs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.R

class LibsHeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
    fun setHeaderTitle(headerId: Int) {
        // Every other id clears the title, so a reused holder never keeps an old heading.
        val title = when (headerId) {
            1 -> {
                itemView.context.getString(R.string.title_tab_library)
            }
            6 -> {
                itemView.context.getString(R.string.title_your_collection_section)
            }
            else -> {
                ""
            }
        }
        itemView.findViewById<TextView>(R.id.tv_header_title).text = title
    }

    companion object {
        fun create(parent: ViewGroup): LibsHeaderViewHolder {
            return LibsHeaderViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.view_holder_libs_header, parent, false)
            )
        }
    }
}
