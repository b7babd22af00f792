/*
 * Feeds the request detail list. Row 0 is always the request header and the comments follow, so
 * the comment at list index i sits at position i + 1. submit replaces the comment list and picks
 * which change notice to send, and setRequest redraws only the header. getItemViewType maps each
 * position to a numeric type, which onCreateViewHolder turns into a holder. The loaded flag is set
 * on each submit and decides whether an empty list still shows the placeholder row.
 */
package app.requestdetail

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.RequestModel

class RequestDetailAdapter(private val glideRequests: RequestManager, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any>()
    private var request: RequestModel? = null
    /**
     * While this is false and no comments are held, the list keeps a second row for the
     * placeholder. Once it is true, an empty list shows only the header.
     */
    var loaded: Boolean = false

    fun submit(newComments: List<Any>?, isRefresh: Boolean, hasMore: Boolean, loaded: Boolean) {
        this.loaded = loaded
        val oldSize = items.size

        if (isRefresh) {
            items.clear()
            if (!newComments.isNullOrEmpty())
                items.addAll(newComments)
            // The rows before (comments or the empty row) all give way to the new ones.
            notifyDataSetChanged()
        } else {
            // A paged load that brings nothing redraws the row at position items.size, which is
            // the last comment, and leaves the list as it is.
            if (newComments.isNullOrEmpty()) {
                if (items.isNotEmpty()) notifyItemChanged(items.size)
                return
            }
            // Every new item is already held, so only the first comment row is redrawn.
            if (items.containsAll(newComments)) {
                notifyItemChanged(1)
                return
            }

            items.clear()
            items.addAll(newComments)

            // Small lists, equal sizes or a first fill are redrawn whole. A larger paged append, for
            // example 20 to 40 with more to come, inserts 20 rows after the header and the 20 rows
            // before, from position 21.
            if (oldSize == items.size || oldSize == 0 || items.size <= 20) {
                if (items.size == 1) {
                    notifyItemChanged(1)
                } else {
                    notifyDataSetChanged()
                }
            } else {
                if (hasMore) {
                    notifyItemRangeInserted(oldSize + 1, items.size - oldSize)
                } else {
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun setRequest(request: RequestModel?) {
        this.request = request
        notifyItemChanged(0)
    }

    /**
     * Not loaded and empty gives 2, the header and the placeholder. Otherwise the count is one
     * header plus each comment, so 5 comments give 6.
     */
    override fun getItemCount() = when {
        !loaded && items.isEmpty() -> 2
        else -> items.size + 1
    }

    // View types: 105 request header, 106 empty comments, 102 load more, 100 comment
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return 105
            else -> when {
                items.isEmpty() -> return when (position) {
                    1 -> 106
                    else -> -1
                }
                position > items.size -> return 102
                items[position - 1] is CommentModel -> return 100
                else -> return -1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RequestHeaderViewHolder -> holder.bind(request)
            is CommentViewHolder -> if (items[position - 1] is CommentModel) holder.bind(items[position - 1] as CommentModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        105 -> RequestHeaderViewHolder.create(parent, onItemClickListener)
        100 -> CommentViewHolder.create(parent, glideRequests, onItemClickListener)
        106 -> EmptyViewHolder.create(parent)
        else -> LoadMoreItemViewHolder.create(parent)
    }
}
