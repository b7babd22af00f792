package app.ui.home

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel
import ui.adapters.ModCollectionStripAdapter

/** A titled horizontal row of collections; a tap on the title reports the section (event 4, see all). */
class CollectionHolder(parent: View, glideRequests: RequestManager, private val onItemClickListener: OnItemClickListener) :
    RecyclerView.ViewHolder(parent) {

    /**
     * One strip adapter serves this holder for its whole life; bind swaps the list inside it
     * instead of attaching a new adapter.
     */
    private val adapter = ModCollectionStripAdapter(glideRequests, onItemClickListener)
    /**
     * Holds the last bound section for the title tap; a tap before the first bind reports null.
     */
    private var section: HomeItemModel? = null

    init {
        // Set once at creation, not in bind, so rebinding adds no listeners. The position is read
        // when the tap happens.
        itemView.findViewById<TextView>(R.id.text_view_section)
            .setOnClickListener { onItemClickListener.onItemEvent(4, absoluteAdapterPosition, section) }
        val list = itemView.findViewById<RecyclerView>(R.id.item_list)
        list.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
    }

    fun bind(item: HomeItemModel, scrollState: Parcelable?) {
        section = item
        itemView.findViewById<TextView>(R.id.text_view_section).text = item.title
        adapter.updateList(item.collections, true, false)
        // The saved scroll state is applied after the new list is set, so the offset lands on the
        // items just bound.
        itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager?.onRestoreInstanceState(scrollState)
    }

    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener) = CollectionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_home_collection, parent, false),
            glideRequests, onItemClickListener
        )
    }
}
