/*
 * Shows a collection's comment section: a nested vertical list of comments, or an empty state with
 * a different title when none are shown. The comment button and the whole row both report event 5
 * with the clicked view's id. init gives the inner list its layout manager once. bindComments
 * attaches a lazily built CommentAdapter on the first non-empty bind and reuses it afterwards,
 * comparing its items with the incoming list to decide whether to refill it.
 */
package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import app.ext.show
import app.ext.invisible

class CommentViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    /**
     * Built on first use and kept for the holder's lifetime, so every rebind works against the
     * same adapter, and its items serve as the record of what is on screen.
     */
    private val adapter: CommentAdapter by lazy {
        CommentAdapter(glideRequests, onItemClickListener, true)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): CommentViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_comment,
                parent,
                false
            )
            return CommentViewHolder(view, glideRequests, onItemClickListener)
        }
    }

    init {
        // Both listeners send the same event 5, so the listener tells the button from the row only
        // by the view id passed with it.
        itemView.findViewById<LinearLayout>(R.id.bt_already_comment).setOnClickListener {
            onItemClickListener.onItemEvent(5, it.id)
        }

        itemView.setOnClickListener {
            onItemClickListener.onItemEvent(5, it.id)
        }

        val linearLayoutManager = LinearLayoutManager(
            itemView.context, LinearLayoutManager.VERTICAL, false
        )
        itemView.findViewById<RecyclerView>(R.id.item_list)
            .apply {
                layoutManager = linearLayoutManager
                // Turning nested scrolling off leaves scroll gestures to the enclosing scrolling
                // container instead of the inner list.
                isNestedScrollingEnabled = false
            }
    }

    /**
     * Null and empty are treated alike. For example, null arriving while the adapter is empty
     * changes nothing, while null arriving after [a] was shown switches to the empty layout with
     * the label_first_comment title.
     */
    fun bindComments(comments: List<CommentModel>?) {
        if (!comments.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.layout_empty)
                .invisible()
            itemView.findViewById<RecyclerView>(R.id.item_list)
                .show()
            itemView.findViewById<TextView>(R.id.tv_title).text =
                itemView.context.getString(R.string.label_open_comment)
            // The adapter is set only when it is not already attached, so repeated binds do not
            // reset the list.
            if (itemView.findViewById<RecyclerView>(R.id.item_list).adapter != adapter) {
                itemView.findViewById<RecyclerView>(R.id.item_list).adapter = adapter
            }
            // The adapter is refilled and redrawn whole only when the incoming comments differ
            // from the shown ones. If it holds [a, b, c] and [a, b] arrives, it shows [a, b].
            if (adapter.items != comments) {
                adapter.updateList(comments, true, false)
            }
        } else {
            // Nothing shown yet, so the empty state is left as it is
            if (adapter.items.isEmpty()) {
                return
            }
            itemView.findViewById<LinearLayout>(R.id.layout_empty)
                .show()
            itemView.findViewById<RecyclerView>(R.id.item_list)
                .invisible()
            itemView.findViewById<TextView>(R.id.tv_title).text =
                itemView.context.getString(R.string.label_first_comment)
            // Emptying the adapter makes the next non-empty bind differ from it, so that list is
            // loaded.
            adapter.updateList(comments, false, false)
        }
    }
}
