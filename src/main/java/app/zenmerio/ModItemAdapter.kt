/*
 * Shows a list that mixes ModItemModel rows with rows the base adapter handles. getItemViewType
 * gives each ModItemModel type 100. onCreateViewHolder builds a ModItemViewHolder for that type,
 * sharing one Glide request manager and click listener across rows. onBindViewHolder sends those
 * holders to bindModItem, and every other holder or view type falls back to BaseListAdapter.
 */
package app.zenmerio

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.ModItemDiffCallback
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemAdapter(val glideRequests: RequestManager, val onItemClickListener: OnItemClickListener) :
    BaseListAdapter() {


    /**
     * Builds the diff callback from the items currently held and the incoming list _items, so
     * ModItemDiffCallback compares old against new.
     */
    override fun createDiffCallback(_items: List<Any>): DiffUtil.Callback {
        return ModItemDiffCallback(items, _items)
    }

    fun bindModItem(
        holder: ModItemViewHolder,
        position: Int
    ) {
        // The position indexes the base adapter's items list. An item that is not a ModItemModel
        // is skipped, which leaves the holder's previous content unchanged.
        val item = items[position]

        if (item !is ModItemModel)
            return

        holder.bind(
            newItem = item
        )
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // 100 is the mod item row; any other item uses view type 103, created by the base adapter
        when (item) {
            is ModItemModel -> return 100
            else -> return 103
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ModItemViewHolder -> bindModItem(holder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            100 -> {
                ModItemViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }


}
