/*
 * Shows ModCollectionModel items in a strip, with list diffing delegated to
 * ModCollectionDiffCallback through BaseListAdapter. Every row reports view type 100, so every row
 * is built and bound as a CollectionViewHolder.
 */
package ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModCollectionDiffCallback
import app.ui.holders.LoadMoreItemViewHolder
import app.ui.home.CollectionViewHolder
import com.cytetra.mastercraft.repository.model.ModCollectionModel

class ModCollectionStripAdapter(
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : BaseListAdapter() {
    override fun createDiffCallback(_items: List<Any>): DiffUtil.Callback {
        // The current items come first and the incoming list _items second, so the callback
        // compares old to new.
        return ModCollectionDiffCallback(items, _items)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CollectionViewHolder -> {
                // Any item here must be a ModCollectionModel, or the cast throws
                // ClassCastException.
                holder.bind(items[position] as ModCollectionModel)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The value is constant whatever the position, so no position ever produces a load-more
        // row.
        return 100
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // This value must match the one returned by getItemViewType, or LoadMoreItemViewHolder is built
            // instead.
            100 -> {
                CollectionViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            else -> {
                LoadMoreItemViewHolder.create(parent)
            }
        }
    }
}
