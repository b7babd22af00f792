/*
 * Shows a list in which ModItemModel entries become library rows and any other entry becomes a
 * load-more row. submitItems replaces the contents, and setSelectionMode switches how rows display
 * selection; each forces a full rebind that hands the current mode to every library row.
 */
package screen.libs.items

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.ui.holders.LoadMoreItemViewHolder
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import com.cytetra.mastercraft.repository.model.ModItemModel

class LibItemAdapter(
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener,
) : BaseListAdapter() {

    private var selectionMode: Boolean = false

    /**
     * Replaces the whole list. Null or empty data leaves it empty but still notifies, so old rows
     * disappear.
     */
    fun submitItems(data: List<Any>?) {
        items.clear()
        if (data == null || data.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Redraws only when the mode actually changes, so repeated calls with the same value do
     * nothing.
     */
    fun setSelectionMode(enabled: Boolean) {
        if (selectionMode != enabled) {
            selectionMode = enabled
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Type 100 marks a library row, and every other entry gets -1. onCreateViewHolder turns -1
     * into a load-more holder.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position] is ModItemModel) {
            return 100
        }
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A holder and item that don't pair up are skipped, so a load-more row is never bound.
        if (holder is LibItemViewHolder && item is ModItemModel) {
            holder.bind(item, selectionMode)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 100) {
            LibItemViewHolder.create(parent, glideRequests, onItemClickListener)
        } else {
            LoadMoreItemViewHolder.create(parent)
        }
}
