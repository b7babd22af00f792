/*
 * Renders a titled horizontal strip of items inside the home list. The holder builds one
 * ModItemStripAdapter lazily. In init it gives the inner RecyclerView a snapping horizontal
 * LinearLayoutManager and that adapter, so bind only swaps the data and restores the strip's
 * scroll position from state the caller keeps. Tapping the section title forwards the bound
 * section to the shared OnItemClickListener.
 */
package app.ui.home

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.hide
import app.ext.show
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModItemStripAdapter
import app.ui.snap.ScrollSnapHelper
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel

class PopularSectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.ViewHolder(parent) {

    /**
     * Created on first access, which happens in init, and kept for the life of the holder.
     */
    private val adapter: ModItemStripAdapter by lazy {
        ModItemStripAdapter(glideRequests, onItemClickListener, 3)
    }
    /**
     * Last bound section, read by the click handler.
     */
    private var section: HomeItemModel? = null

    init {
        itemView.findViewById<TextView>(R.id.text_view_section)
            .setOnClickListener(this::handleClick)
        val snapHelper = ScrollSnapHelper()
        snapHelper.attachToRecyclerView(itemView.findViewById(R.id.view_pager_2_recycler_view))
        itemView.findViewById<RecyclerView>(R.id.view_pager_2_recycler_view).layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.view_pager_2_recycler_view).adapter = adapter
    }

    /**
     * Forwards event code 3, the adapter position and the bound section, which is null before the
     * first bind.
     */
    private fun handleClick(view: View) {
        onItemClickListener.onItemEvent(
            3,
            absoluteAdapterPosition,
            section
        )
    }

    fun bind(item: HomeItemModel, scrollState: Parcelable?) {
        section = item
        // The whole row is hidden when the section has no items and shown otherwise, since a
        // recycled holder may still carry the earlier visibility.
        if (item.items.isNullOrEmpty()) {
            itemView.hide()
        } else {
            itemView.show()
        }
        itemView.findViewById<TextView>(R.id.text_view_section).text =
            item.title
        adapter.setItems(item.items!!)
        // Restored after the new items are set so the saved position applies to this section's
        // data; the state comes from the caller, and the holder keeps none of its own.
        itemView.findViewById<RecyclerView>(R.id.view_pager_2_recycler_view).layoutManager?.onRestoreInstanceState(
            scrollState
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): PopularSectionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_home_popular_section, parent, false)
            return PopularSectionViewHolder(view, glideRequests, onItemClickListener)
        }
    }
}
