/*
 * Shows a preview of at most five items from a collection, all of one view type bound by
 * ModItemInCollectionViewHolder. Items live in BaseListAdapter's items list, read through the
 * itemList cast. submitList replaces them and either dispatches a diff of the visible rows or does
 * a full refresh.
 */
package app.talmetro

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ui.collection.ModItemInCollectionViewHolder

import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemAdapter(
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : BaseListAdapter() {

    /**
     * The cast is rechecked on each access and assumes items holds only ModItemModel elements.
     */
    @Suppress("UNCHECKED_CAST")
    private val itemList get() = items as MutableList<ModItemModel>

    /**
     * Example: 8 items gives 5 rows; 3 items gives 3 rows.
     */
    override fun getItemCount(): Int = if (itemList.size <= 5) itemList.size else 5

    override fun getItemViewType(position: Int): Int = 100

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModItemInCollectionViewHolder {
        return ModItemInCollectionViewHolder.create(parent, glideRequests, onItemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is ModItemInCollectionViewHolder) return
        holder.bind(itemList[position])
    }

    fun submitList(list: List<ModItemModel>?) {
        if (!list.isNullOrEmpty()) {
            // The diff is computed against the old itemList before it is cleared, so it must run
            // first. It covers only the rows shown, the first five of each list.
            val diffResult = DiffUtil.calculateDiff(ModItemDiffCallback(itemList.take(5), list.take(5)))
            itemList.clear()
            itemList.addAll(list)
            // Updates are sent through the base class's listUpdateCallback rather than the notify
            // methods directly.
            diffResult.dispatchUpdatesTo(listUpdateCallback)
        } else {
            // A null or empty list clears everything and redraws without a diff.
            itemList.clear()
            notifyDataSetChanged()
        }
    }
}
