/*
 * Shows one message from the other side of the conversation: bind puts the text, with clickable
 * links, and the formatted creation time into the inflated layout, and create is the factory the
 * adapter calls for type 107.
 */
package app.conversation

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import util.TimeFormatter

class FriendMessageViewHolder(parent: View, itemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {
    val itemClickListener: OnItemClickListener

    fun bind(ms: ConversationMessageModel) {
        // Text and link spans are only reset when the shown text differs from the message, so
        // Linkify is skipped while they are equal.
        if ((itemView.findViewById<TextView>(R.id.messageText)).text != ms.message) {
            (itemView.findViewById<TextView>(R.id.messageText)).text = ms.message
            Linkify.addLinks((itemView.findViewById<TextView>(R.id.messageText)), Linkify.ALL)
        }
        // A null creation time clears the time label instead of keeping a recycled one.
        val created = ms.created
        (itemView.findViewById<TextView>(R.id.createdText)).text = if (created == null) null else TimeFormatter.format(created)
    }

    init {
        this.itemClickListener = itemClickListener
        (itemView.findViewById<TextView>(R.id.messageText)).movementMethod = LinkMovementMethod.getInstance()
    }

    companion object Factory {
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener): FriendMessageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_friend_message, parent, false)
            return FriendMessageViewHolder(view, onItemClickListener)
        }
    }
}
