/*
 * Shows one comment row with avatar, author name, text and a relative timestamp, and passes taps
 * to the shared click listener. The adapter builds it through create and calls bind on each
 * recycle. bind stores the comment that the click handlers read later, so a tap reports the last
 * bound comment. Each view is written only when its value differs, and the avatar is reloaded only
 * when its address changes.
 */
package app.requestdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.util.toTimeAgo
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.getAvatar

class CommentViewHolder(parent: View,
                        private val glideRequests: RequestManager,
                        onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener): CommentViewHolder {
            return CommentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_comment_request_item, parent, false),
                    glideRequests, onItemClickListener
            )
        }
    }

    /**
     * Read by both click handlers. It is null until the first bind, and a tap before then sends a
     * null item.
     */
    var comment: CommentModel? = null
    /**
     * Address of the avatar last sent to the image loader. A recycled holder that rebinds the same
     * author skips a second load.
     */
    var avatarUrl: String? = null

    init {
        // Both the name and the whole row open the commenter's profile (action 3)
        itemView.findViewById<TextView>(R.id.tv_displayName).setOnClickListener { v -> onItemClickListener.onItemClick(position = v.id, item = comment, action = 3) }
        itemView.findViewById<View>(R.id.root).setOnClickListener { v -> onItemClickListener.onItemClick(position = v.id, item = comment, action = 3) }
    }

    fun bind(_item: CommentModel) {
        this.comment = _item
        if (avatarUrl != _item.createBy.getAvatar()) {
            ImageBindings.helper.loadUrl(glideRequests, _item.createBy.getAvatar(), itemView.findViewById<ImageView>(R.id.iv_profile_thumb))
            avatarUrl = _item.createBy.getAvatar()
        }

        if (_item.createBy.displayName != itemView.findViewById<TextView>(R.id.tv_displayName).text)
            itemView.findViewById<TextView>(R.id.tv_displayName).text = _item.createBy.displayName

        if (itemView.findViewById<TextView>(R.id.tv_text).text != _item.text)
            itemView.findViewById<TextView>(R.id.tv_text).text = _item.text

        // A negative creation time marks a comment still being posted. For example, create = -1
        // shows the posting text instead of a time ago.
        val timeString = when {
            _item.create < 0 -> itemView.context.getString(R.string.ms_posting_comment)
            else -> _item.create.toTimeAgo()
        }
        if (timeString != itemView.findViewById<TextView>(R.id.tv_comment_timestamp).text)
            itemView.findViewById<TextView>(R.id.tv_comment_timestamp).text = timeString
    }
}
