/*
 * Adapter that shows ModItemModel rows through ModItemViewHolder and hands every other row type to
 * BaseListAdapter. New lists arrive through submitItems, which diffs them against the current
 * rows. A shared selection flag is pushed into each ModItemModel row when it is bound.
 */
package app.talmetro.items

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModItemDiffCallback
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemAdapter(
    val glideRequests: RequestManager,
    val onItemClickListener: OnItemClickListener
): BaseListAdapter() {

    private var selectionLayoutVisible: Boolean = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ModItemViewHolder -> bindItem(holder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Replaces the rows; an empty list clears everything with a full refresh instead of a diff.
     */
    fun submitItems(_items: List<Any>) {
        if (_items.isEmpty()) {
            items.clear()
            notifyDataSetChanged()
        } else {
            // The diff is calculated while items still holds the old rows, so it must come before
            // the clear and addAll below.
            val result = DiffUtil.calculateDiff(ModItemDiffCallback(items, _items))
            items.clear()
            items.addAll(_items)
            result.dispatchUpdatesTo(listUpdateCallback)
        }
    }

    /**
     * A change triggers a full refresh because every visible row must rebind to pick up the new
     * flag; an unchanged value does nothing.
     */
    fun setSelectionLayoutVisible(isSelected: Boolean) {
        if (selectionLayoutVisible == isSelected) return
        selectionLayoutVisible = isSelected
        notifyDataSetChanged()
    }

    // 100: mod item rows, 103: any other row
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ModItemModel -> 100
            else -> 103
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            100 ->
                ModItemViewHolder.create(parent, glideRequests, onItemClickListener)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    private fun bindItem(holder: ModItemViewHolder, position: Int) {
        // Rows that are not ModItemModel are left unbound.
        when (val item = items[position]) {
            is ModItemModel -> holder.bind(item, selectionLayoutVisible)
        }
    }
}
