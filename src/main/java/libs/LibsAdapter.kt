/*
 * Adapts a mixed list for the library screen: Int entries pick their own view type and holder
 * (headers or menu rows), and collection entities use type 7 and a CollectionViewHolder.
 * onCreateViewHolder maps each type to a holder, onBindViewHolder dispatches by holder class, and
 * each bind helper rechecks the item's type before binding. Unmapped types and holders fall
 * through to the base adapter.
 */
package libs

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModCollectionDiffCallback
import com.cytetra.mastercraft.repository.model.ModCollectionEntity

class LibsAdapter(
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : BaseListAdapter() {

    /**
     * Compares the items currently held with the list passed in, so updates are computed from the
     * difference.
     */
    override fun createDiffCallback(_items: List<Any>): DiffUtil.Callback {
        return ModCollectionDiffCallback(this.items, _items)
    }

    private fun bindHeader(holder: LibsHeaderViewHolder, position: Int) {
        val item = items[position]
        // A mismatched item leaves the holder as it was rather than failing a cast.
        if (item !is Int) {
            return
        }

        holder.setHeaderTitle(item)
    }

    private fun bindCollection(holder: CollectionViewHolder, position: Int) {
        val item = items[position]
        if (item !is ModCollectionEntity) {
            return
        }

        holder.bind(item)
    }

    private fun bindMenu(holder: LibsMenuViewHolder, position: Int) {
        val item = items[position]
        if (item !is Int) {
            return
        }

        holder.bind(item)
    }

    // Int items are their own view type; anything else is a collection (7)
    override fun getItemViewType(position: Int): Int {
        // For example the list [1, 2, 3, 4, 6, entity] yields view types 1, 2, 3, 4, 6 and 7.
        return if (items[position] is Int) {
            items[position] as Int
        } else {
            7
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LibsHeaderViewHolder -> bindHeader(holder, position)
            is LibsMenuViewHolder -> bindMenu(holder, position)
            is CollectionViewHolder -> bindCollection(holder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> LibsHeaderViewHolder.create(
                parent
            )
            // Types 2, 3 and 4 share one holder class; the holder picks its title from the bound
            // Int.
            2 -> LibsMenuViewHolder.create(
                parent,
                onItemClickListener
            )
            3 -> LibsMenuViewHolder.create(
                parent,
                onItemClickListener
            )
            4 -> LibsMenuViewHolder.create(
                parent,
                onItemClickListener
            )
            // Types 1 and 6 both use the header holder, which chooses its text from the Int.
            6 -> LibsHeaderViewHolder.create(
                parent
            )
            7 -> CollectionViewHolder.create(
                parent,
                glideRequests,
                onItemClickListener
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
