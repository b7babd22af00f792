/*
 * Shows a strip of ModItemModel entries in a RecyclerView, with every row using the one view type
 * fixed at construction. setItems replaces the whole backing list and redraws all rows.
 * onCreateViewHolder picks the holder class from that view type. onViewRecycled cancels any Glide
 * request on the cover image, so a reused row does not show a stale picture.
 */
package app.mod.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ui.holders.ModItemViewHolder
import app.ui.home.ModSectionViewHolder
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemStripAdapter(
    private val glideRequests: RequestManager,
    private val onClickListener: OnItemClickListener,
    private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is public and mutable, but only setItems notifies the adapter. Editing this list
     * directly does not refresh the view.
     */
    val items: MutableList<ModItemModel> = mutableListOf()

    fun setItems(_items: List<ModItemModel>) {
        // Skips the refresh when the same items are already shown in the same order.
        if (items == _items) {
            return
        }
        items.clear()
        items.addAll(_items)
        // Every row is redrawn, because no per-row change is computed here.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return this.viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other class is left unbound.
        if (holder is ModItemViewHolder) {
            holder.bind(items[position])
        } else if (holder is ModSectionViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 1 builds a section holder. Any other value builds an item holder, which also
        // receives the type.
        return if (viewType == 1){
            ModSectionViewHolder.create(parent, glideRequests, onClickListener)
        } else {
            ModItemViewHolder.create(parent, glideRequests, onClickListener, this.viewType)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // A layout without the cover view gives null here, and then nothing is cleared.
        holder.itemView.findViewById<ImageView>(R.id.image_view_cover)
            ?.let { glideRequests.clear(it)}
    }
}
