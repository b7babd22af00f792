package app.requestdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.GlideRequests
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.util.toTimeRemain
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.getAvatar
import kotlinx.android.synthetic.main.view_holder_comment_request_item.view.*

class CommentViewHolder(parent: View,
                        private val glideRequests: GlideRequests,
                        onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup, glideRequests: GlideRequests, onItemClickListener: OnItemClickListener): CommentViewHolder {
            return CommentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_comment_request_item, parent, false),
                    glideRequests, onItemClickListener
            )
        }
    }

    var comment: CommentModel? = null
    var avatarUrl: String? = null

    init {
        // Both the name and the whole row open the commenter's profile (action 3)
        itemView.tv_displayName.setOnClickListener { v -> onItemClickListener.onItemClick(viewId = v.id, data = comment, action = 3) }
        itemView.root.setOnClickListener { v -> onItemClickListener.onItemClick(viewId = v.id, data = comment, action = 3) }
    }

    fun bind(_item: CommentModel) {
        this.comment = _item
        // Holders are recycled, so the avatar is reloaded only when the URL differs from the one
        // last loaded into this holder.
        if (avatarUrl != _item.createBy.getAvatar()) {
            ImageBindings.loadUrl(glideRequests, _item.createBy.getAvatar(), itemView.iv_profile_thumb)
            avatarUrl = _item.createBy.getAvatar()
        }

        // Text is set only when it differs, which avoids extra layout passes while rebinding.
        if (_item.createBy.displayName != itemView.tv_displayName.text)
            itemView.tv_displayName.text = _item.createBy.displayName

        if (itemView.tv_text.text != _item.text)
            itemView.tv_text.text = _item.text

        // A negative create time marks a comment that is still posting, so it shows a posting
        // label instead of a relative time.
        val timeString = when {
            _item.create < 0 -> itemView.context.getString(R.string.ms_posting_comment)
            else -> _item.create.toTimeRemain()
        }
        if (timeString != itemView.tv_comment_timestamp.text)
            itemView.tv_comment_timestamp.text = timeString
    }
}
