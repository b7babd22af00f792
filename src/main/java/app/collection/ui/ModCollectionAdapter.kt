/*
 * Turns a list of collection models into RecyclerView rows. BaseListAdapter holds the items and
 * diffs them through ModCollectionDiffCallback. ModCollectionViewHolder builds and binds each row,
 * and gets the shared Glide request manager and click listener.
 */
package app.collection.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModCollectionDiffCallback
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.ModCollectionModel

class ModCollectionAdapter(val glideRequests: RequestManager, val onItemClickListener: OnItemClickListener) :
    BaseListAdapter() {
    /**
     * Returns 100 for every position, and onCreateViewHolder maps 100 to a collection row.
     */
    override fun getItemViewType(position: Int): Int {
        return 100
    }

    override fun createDiffCallback(newList: List<Any>): DiffUtil.Callback {
        return ModCollectionDiffCallback(items, newList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ModCollectionViewHolder) {
            holder.bind(items[position] as ModCollectionModel)
        }
    }

    /**
     * Any view type other than 100 gets a LoadMoreItemViewHolder instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 100) {
            ModCollectionViewHolder.create(parent, glideRequests, onItemClickListener)
        } else {
            LoadMoreItemViewHolder.create(parent)
        }
    }
}
