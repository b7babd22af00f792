/*
 * Maps list positions to view types for a RecyclerView: positions inside items get the mod row
 * type, and any position past the end gets the load-more footer type. Only mod rows are bound with
 * data; footer holders are created and then left as inflated.
 */
package app.mods

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemsAdapter(private val glideRequests: RequestManager,
                      private val onItemClickListener: OnItemClickListener)
    : BaseListAdapter() {
    // 100: mod item, 102: load-more footer
    override fun getItemViewType(position: Int): Int {
        // Any position at or past items.size is treated as the footer slot.
        if (position < items.size) {
            if (items[position] is ModItemModel) {
                return 100
            }
        } else {
            return 102
        }
        // An in-range entry that is not a ModItemModel gets -1. onCreateViewHolder treats -1 like
        // every other type except 100 and builds a footer holder for it.
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Footer holders fail this check, so they receive no bind call.
        if (holder is ModItemViewHolder) {
            holder.bind(items[position] as ModItemModel)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 100)
            ModItemViewHolder.create(parent, glideRequests, onItemClickListener)
        else LoadMoreItemViewHolder.create(parent)
    }
}
