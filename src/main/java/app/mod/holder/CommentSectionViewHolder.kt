/*
 * Binds the comment section of a detail row: a clickable header and a nested vertical list of
 * CommentModel rows drawn by a CommentAdapter. The constructor wires the clicks and the layout
 * manager. setComments then either shows the list under the open-comment label, or shows the empty
 * panel with the first-comment prompt. The adapter is created on first use and is attached to the
 * inner RecyclerView only once comments arrive.
 */
package app.mod.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentAdapter
import app.ext.hide
import app.ext.show
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel

class CommentSectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {
    init {
        // The section layout and the whole row both report code 5 with the clicked view's id, so a
        // tap on either reaches the same listener call.
        itemView.findViewById<LinearLayout>(R.id.layout_comment_section)
            .setOnClickListener {v ->
                onItemClickListener.onItemClick(5, v.id)
            }
        itemView.setOnClickListener { v ->
            onItemClickListener.onItemClick(5, v.id)
        }
        val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        itemView.findViewById<RecyclerView>(R.id.item_list)
            .apply {
                this.layoutManager = layoutManager
                // Nested scrolling is turned off so the inner list does not scroll on its own
                // inside the outer list.
                isNestedScrollingEnabled = false
            }
    }

    /**
     * Built lazily, so it first exists when setComments reads it, after init has run.
     */
    private val adapter: CommentAdapter by lazy {
        CommentAdapter(glideRequests, onItemClickListener, true)
    }

    fun setComments(comments: List<CommentModel>?) {
        if (comments.isNullOrEmpty()) {
            // The empty panel is switched in only if comments were shown before. When the adapter
            // is already empty and the list is null or empty, nothing in the view changes and the
            // layout's initial state stays.
            if (adapter.items.isNotEmpty())
            {
                itemView.findViewById<LinearLayout>(R.id.layout_empty)
                    .show()
                itemView.findViewById<RecyclerView>(R.id.item_list)
                    .hide()
                itemView.findViewById<TextView>(R.id.text_view_comment_label).text = itemView.context.getString(
                    R.string.label_first_comment
                )
                // Hands the null or empty list to the adapter. The second flag is false here and
                // true on the non-empty path.
                adapter.updateList(comments, false, false)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.layout_empty)
                .hide()
            itemView.findViewById<RecyclerView>(R.id.item_list)
                .show()
            itemView.findViewById<TextView>(R.id.text_view_comment_label).text = itemView.context.getString(
                R.string.label_open_comment
            )
            itemView.findViewById<RecyclerView>(R.id.item_list)
                .apply {
                    // The adapter is assigned only once per list, because assigning it again makes
                    // RecyclerView drop and rebind every row.
                    if (this.adapter != this@CommentSectionViewHolder.adapter)
                    {
                        this.adapter = this@CommentSectionViewHolder.adapter
                    }
                    // Skips the update only when the incoming comments are the shown ones in the
                    // same order; any other list is redrawn whole, so removals and a new order
                    // show.
                    if (this@CommentSectionViewHolder.adapter.items != comments)
                    {
                        this@CommentSectionViewHolder.adapter.updateList(comments, true, false)
                    }
                }
        }
    }

    companion object Factory {
        /**
         * Inflates the section layout without attaching it, since RecyclerView adds the view
         * itself.
         */
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): CommentSectionViewHolder {
            return CommentSectionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.view_holder_mod_detail_comment_section,
                        parent,
                        false
                    ),
                glideRequests,
                onItemClickListener
            )
        }
    }
}
