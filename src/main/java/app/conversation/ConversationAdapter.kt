/*
 * Shows a conversation as a RecyclerView list with one layout for the current user's messages and
 * another for the other side's. updateList swaps in new messages through DiffUtil, getItemViewType
 * picks a layout by sender, onCreateViewHolder builds the matching holder and onBindViewHolder
 * sends it to the matching bind method. Positions past the messages and other holders fall through
 * to BaseListAdapter.
 */
package app.conversation

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.install.OnItemClickListener
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import app.session.UserSession

class ConversationAdapter(listener: OnItemClickListener) : BaseListAdapter() {
    val listener: OnItemClickListener

    /**
     * The diff is computed against the current items before they are replaced, because
     * MessageDiffCallback keeps that same list object, and clearing it first would make every row
     * look new. A null or empty list skips diffing and refreshes the whole list.
     */
    override fun updateList(list: List<Any>?, keepPosition: Boolean, footerVisible: Boolean) {
        showFooter = footerVisible
        if (list == null || list.isEmpty()) {
            items.clear()
            notifyDataSetChanged()
        } else {
            val result = DiffUtil.calculateDiff(MessageDiffCallback(items, list))
            items.clear()
            items.addAll(list)
            result.dispatchUpdatesTo(listUpdateCallback)
        }
    }

    /**
     * Positions at or past items.size hold no message, so nothing is bound there; every entry in
     * items must be a ConversationMessageModel or the cast throws.
     */
    fun bindFriendMessage(holder: FriendMessageViewHolder, position: Int) {
        if (position >= items.size) {
            return
        }
        holder.bind((items.get(position)) as ConversationMessageModel)
    }

    fun bindOwnMessage(holder: OwnMessageViewHolder, position: Int) {
        if (position >= items.size) {
            return
        }
        holder.bind((items.get(position)) as ConversationMessageModel)
    }

    // 100: message sent by the current user, 107: message from the other side, 103: outside the message list
    override fun getItemViewType(position: Int): Int {
        // Example: with 5 messages, position 5 gets type 103.
        if (position >= items.size) {
            return 103
        }
        val conversationMessageModel = (items.get(position)) as ConversationMessageModel
        val conversationSentBy = conversationMessageModel.sentBy?.id
        val myUserId = UserSession.current().user?.id
        // With no user, myUserId is null, so messages whose sender id is also
        // null count as own (100).
        return if (conversationSentBy == myUserId) 100 else 107
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OwnMessageViewHolder) {
            bindOwnMessage(holder, position)
        } else if (holder is FriendMessageViewHolder) {
            bindFriendMessage(holder, position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            100 -> return OwnMessageViewHolder.create(parent, listener)
            107 -> return FriendMessageViewHolder.create(parent, listener)
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    init {
        this.listener = listener
    }
}
