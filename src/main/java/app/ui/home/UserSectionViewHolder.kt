/*
 * Renders a titled horizontal strip of users in the home list. init gives the inner RecyclerView a
 * snapping horizontal layout once. bind sets the row and title visibility, attaches the lazily
 * built UserAdapter and hands it the section's users. The holder keeps no reference to the bound
 * section and sets no click listener of its own.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ext.hide
import app.ext.show
import ui.adapters.UserAdapter
import app.ui.snap.ScrollSnapHelper
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel

class UserSectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    /**
     * Built on first access, which is the first bind, and reused by every later bind of this
     * holder.
     */
    val adapter: UserAdapter by lazy {
        UserAdapter(glideRequests, onItemClickListener)
    }

    init {
        val snapHelper = ScrollSnapHelper()
        snapHelper.attachToRecyclerView(itemView.findViewById(R.id.view_pager_2_recycler_view))
        itemView.findViewById<RecyclerView>(R.id.view_pager_2_recycler_view).layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    fun bind(item: HomeItemModel) {
        val itemList = item.users
        // Visibility is set both ways on each bind because a recycled holder may have been hidden
        // for an earlier empty section.
        if (itemList.isNullOrEmpty()) {
            itemView.hide()
        } else {
            itemView.show()
        }
        // A null or blank title hides the label instead of leaving an empty line.
        if (item.title.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.text_view_section).hide()
        } else {
            itemView.findViewById<TextView>(R.id.text_view_section).show()

            itemView.findViewById<TextView>(R.id.text_view_section).text =
                item.title
        }

        itemView.findViewById<RecyclerView>(R.id.view_pager_2_recycler_view).adapter = adapter
        // The list is passed as is, even when null or empty; in that case the row is already
        // hidden above.
        adapter.updateList(
            item.users,
            false,
            false,
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): UserSectionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_home_user_section, parent, false)
            return UserSectionViewHolder(view, glideRequests, onItemClickListener)
        }
    }
}
