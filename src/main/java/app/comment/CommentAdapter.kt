/*
 * Feeds a RecyclerView with comment rows plus at most one trailing footer row, which is either a
 * load-more button or a loading item. updateList replaces the inherited items list and picks a
 * change notification by comparing the old and new sizes. setShowFooter2 switches the footer into
 * its loading form. getItemViewType maps each position to a view type, onCreateViewHolder builds
 * the matching holder, and only comment holders are bound.
 */
package app.comment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ui.holders.LoadMoreButtonViewHolder
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.CommentModel

class CommentAdapter(
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener,
    private val hideAvatar: Boolean = false
) : BaseListAdapter() {

    /**
     * Second footer flag. When set, it adds the trailing row even with showFooter off, and that
     * row becomes the loading item instead of the button.
     */
    private var showFooter2 = false

    override fun updateList(list: List<Any>?, isFullListData: Boolean, showFooter: Boolean) {
        this.showFooter = showFooter
        val oldTotalItemCount = items.size
        // items is cleared before any branch, so the list passed in always replaces the current
        // rows rather than extending them.
        items.clear()
        if (isFullListData) {
            if (list.isNullOrEmpty()) {
                notifyDataSetChanged()
                return
            }
            items.addAll(list)
            notifyDataSetChanged()
            return
        }
        if (list.isNullOrEmpty()) {
            if (items.isEmpty()) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(items.size - 1)
            }
            return
        }
        items.addAll(list)
        val item = items[0]
        // A head comment with a negative id is reported as one insert at position 0, skipping the
        // size comparison below.
        if (item is CommentModel && item.id < 0) {
            notifyItemInserted(0)
            return
        }
        // A list of the same size or shorter (a refresh delivered after its state ended) redraws
        // whole, as the rows it lost can't be told apart.
        if (oldTotalItemCount >= items.size) {
            notifyDataSetChanged()
        } else {
            // When the list grows, only the row at the old count is notified; for example, 10 rows
            // becoming 25 refreshes position 10.
            notifyItemChanged(oldTotalItemCount)
        }
    }

    fun setShowFooter2(d: Boolean) {
        // Repeated calls with the same value cause no redraw.
        if (showFooter2 == d) return
        showFooter2 = d
        notifyItemChanged(items.size - 1)
    }

    override fun getItemCount(): Int {
        return if (showFooter || showFooter2) items.size + 1 else items.size
    }

    // View types: 1 = comment, 2 = load-more button, 3 = loading item
    override fun getItemViewType(position: Int): Int {
        if (position >= items.size) {
            return if (showFooter2) 3 else 2
        }
        return when (items[position]) {
            is CommentModel -> 1
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentViewHolder -> {
                val item = items[position]
                if (item is CommentModel) holder.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 ->
                CommentViewHolder.create(parent, glideRequests, onItemClickListener, hideAvatar)
            2 ->
                LoadMoreButtonViewHolder.create(parent, onItemClickListener)
            else ->
                LoadMoreItemViewHolder.create(parent)
        }
    }
}
