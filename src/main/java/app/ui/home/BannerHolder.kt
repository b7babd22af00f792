package app.ui.home

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModItemStripAdapter
import app.ui.snap.ScrollSnapHelper
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel

/** The home banner: a horizontal row of large item cards (ModSectionViewHolder). */
class BannerHolder(parent: View, glideRequests: RequestManager, onItemClickListener: OnItemClickListener) :
    RecyclerView.ViewHolder(parent) {

    private val adapter = ModItemStripAdapter(glideRequests, onItemClickListener, 1)

    /**
     * The layout manager, snap helper and adapter are set once per holder, since bind runs again
     * on every reuse.
     */
    init {
        val list = itemView.findViewById<RecyclerView>(R.id.item_list)
        list.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        ScrollSnapHelper().attachToRecyclerView(list)
        list.adapter = adapter
    }

    fun bind(item: HomeItemModel, scrollState: Parcelable?) {
        // A null item list clears the strip instead of failing.
        adapter.setItems(item.items.orEmpty())
        // Restored after setItems so the saved position applies to the new list.
        itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager?.onRestoreInstanceState(scrollState)
    }

    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener) = BannerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_home_banner, parent, false),
            glideRequests, onItemClickListener
        )
    }
}
