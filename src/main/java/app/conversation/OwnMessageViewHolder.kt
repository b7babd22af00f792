/*
 * Shows one message sent by the current user, binding its text with clickable links and its
 * formatted creation time, and reports a long press on the text to the listener. bind records the
 * model in message, so the handler set once in init passes whichever message the holder shows at
 * that moment.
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

class OwnMessageViewHolder(parent: View, itemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {
    val itemClickListener: OnItemClickListener

    /**
     * Stays null until the first bind, so a long press before then reports a null item.
     */
    var message: ConversationMessageModel? = null

    fun bind(ms: ConversationMessageModel) {
        if ((itemView.findViewById<TextView>(R.id.messageText)).text != ms.message) {
            (itemView.findViewById<TextView>(R.id.messageText)).text = ms.message
            Linkify.addLinks((itemView.findViewById<TextView>(R.id.messageText)), Linkify.ALL)
        }
        val created = ms.created
        (itemView.findViewById<TextView>(R.id.createdText)).text = if (created == null) null else TimeFormatter.format(created)
        message = ms
    }

    init {
        this.itemClickListener = itemClickListener
        (itemView.findViewById<TextView>(R.id.messageText)).movementMethod = LinkMovementMethod.getInstance()
        (itemView.findViewById<TextView>(R.id.messageText)).setOnLongClickListener {
            // adapterPosition is RecyclerView.NO_POSITION once the holder has left the adapter;
            // returning true consumes the long press.
            itemClickListener.onItemClick(position = adapterPosition, item = message, action = -1)
            true
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener): OwnMessageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_own_message, parent, false)
            return OwnMessageViewHolder(view, onItemClickListener)
        }
    }
}
