/*
 * Feeds a RecyclerView from a list of Any that mixes a header marker with mod items.
 * getItemViewType maps the Int 105 to the header holder, ModItemModel entries to type 100 for the
 * item holder, and anything else to 103, which is left to the base adapter's create and bind. The
 * header's data is not stored in the list: it is held in headerItem and set through setHeaderItem.
 */
package app.talmetro.preview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import com.cytetra.mastercraft.repository.model.ModCollectionImportData
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModCollectionPreviewAdapter(private val glideRequests: RequestManager): BaseListAdapter() {
    private var headerItem: ModCollectionImportData? = null

    fun setHeaderItem(item: ModCollectionImportData?) {
        headerItem = item
        // Refreshes position 0, which reaches the header only when the 105 marker is the first
        // entry; with an empty list nothing is notified.
        if(itemCount > 0) notifyItemChanged(0)
    }


    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Entries are typed Any, so an Int marker equal to 105 is how a header row is recognised.
        return if(item == 105) 105
        else if(item is ModItemModel) 100
        else 103
    }

    fun setItems(newItems: List<Any>?) {
        items.clear()
        // A null or empty list leaves items empty, and the whole list is redrawn either way.
        if(newItems.isNullOrEmpty())
            items.addAll(arrayListOf())
        else
            items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            100 -> ModItemHolder.create(parent, glideRequests)
            105 -> ModCollectionHeaderHolder.create(parent, glideRequests)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return when(holder) {
            is ModCollectionHeaderHolder -> bindHeader(holder, position)
            is ModItemHolder -> bindItem(holder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    private fun bindHeader(holder: ModCollectionHeaderHolder, position: Int) {
        // If no header data has been set yet, the holder keeps whatever it showed before.
        val item = headerItem ?: return
        holder.bind(item)
    }

    private fun bindItem(holder: ModItemHolder, position: Int) {
        val item = items[position]
        // Entries that are not ModItemModel leave the holder unbound.
        if(item !is ModItemModel) return
        holder.bind(item)
    }

}
