/*
 * Tells DiffUtil how two message lists differ: a message keeps its identity while its id and
 * createdTimestamp match. Both lists are kept by reference, so the old one must stay unchanged
 * until the diff finishes.
 */
package app.conversation

import androidx.recyclerview.widget.DiffUtil
import com.cytetra.mastercraft.repository.model.ConversationMessageModel

class MessageDiffCallback(listOld: List<Any?>, listNew: List<Any?>) : DiffUtil.Callback() {
    val oldItems: List<Any?>

    val newItems: List<Any?>

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // Both casts throw if a list holds anything but ConversationMessageModel.
        val oldConversationMessage = (oldItems.get(oldPosition)) as ConversationMessageModel
        val newConversationMessage = (newItems.get(newPosition)) as ConversationMessageModel
        // Contents equality checks the item identity and the text, so a message edited with the
        // same id and timestamp is redrawn.
        return oldConversationMessage.id == newConversationMessage.id &&
        oldConversationMessage.createdTimestamp == newConversationMessage.createdTimestamp &&
        oldConversationMessage.message == newConversationMessage.message
    }

    /**
     * Example: old and new entries with id 7 and the same timestamp but different text are the
     * same item, so DiffUtil reports a change instead of a removal and an insertion.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldConversationMessage = (oldItems.get(oldPosition)) as ConversationMessageModel
        val newConversationMessage = (newItems.get(newPosition)) as ConversationMessageModel
        return oldConversationMessage.id == newConversationMessage.id &&
        oldConversationMessage.createdTimestamp == newConversationMessage.createdTimestamp
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    init {
        oldItems = listOld
        newItems = listNew
    }
}
