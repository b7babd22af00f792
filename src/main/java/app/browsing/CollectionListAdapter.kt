/*
 * Shows ModCollectionModel rows through CollectionViewHolder, with BaseListAdapter handling list
 * updates and the footer, and diffs new lists with ModCollectionDiffCallback.
 */
package app.browsing

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModCollectionDiffCallback
import app.ui.holders.LoadMoreItemViewHolder

import com.cytetra.mastercraft.repository.model.ModCollectionModel

class CollectionListAdapter(private val glideRequests: RequestManager,
                            private val onItemClickListener: OnItemClickListener
) : BaseListAdapter() {

    override fun createDiffCallback(_items: List<Any>): DiffUtil.Callback? {
        // The live items list is the old side, which is why the base computes the diff before
        // clearing it.
        return ModCollectionDiffCallback(this.items, _items)
    }

    override fun getItemViewType(position: Int): Int {
        // 102: footer row, 100: collection item
        return if (position >= items.size) 102
        else if (this.items[position] is ModCollectionModel) 100
        else -1
    }

    /**
     * Footer holders and any other holders are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectionViewHolder) {
            holder.bind(this.items[position] as ModCollectionModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 102 and -1 both fall through to a load-more holder.
        return when(viewType) {
            100 -> CollectionViewHolder.create(parent, glideRequests,
                onItemClickListener)

            else -> LoadMoreItemViewHolder.create(parent)
        }
    }
}
