/*
 * Draws the request header row: title, body text, comment and follower counts, and a follow button
 * whose look depends on the request state and on who is viewing. bind does nothing for a null
 * request. Otherwise it fills the text fields, writing each only when it differs from what is
 * shown. The followed field holds the state last drawn on the icon, so updateFollowIcon runs only
 * when that state changes. A tap on the button goes to the listener with 105 and the button's view
 * id.
 */
package app.requestdetail

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatCount
import app.ext.hide
import app.ext.show
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.RequestModel
import java.util.Locale

class RequestHeaderViewHolder(parent: View, private val onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener): RequestHeaderViewHolder {
            return RequestHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.view_holder_request_detail_header,
                            parent,
                            false
                    ),
                    onItemClickListener
            )
        }
    }

    /**
     * Starts false, so the first bind of a request that is not followed leaves the icon as the
     * layout draws it.
     */
    var followed = false

    init {
        // 105 is the request header view type
        itemView.findViewById<View>(R.id.btn_follow).setOnClickListener { v -> onItemClickListener.onItemClick(105, v.id) }
    }

    fun bind(item: RequestModel?) {
        if (item == null) return
        bindTitle(item.title.capitalize(Locale.getDefault()))
        bindText(item.text)
        bindCommentCount(item.commentNum)
        bindFollowerCount(item.followerNum)
        // Shown again for each request; the user's own open request hides it below.
        itemView.findViewById<View>(R.id.btn_follow).show()
        // State 2 shows the done label on a disabled button with no icon. Any other state restores
        // the follow label, the icon and the enabled button before the checks below.
        if (item.state == 2) {
            itemView.findViewById<View>(R.id.btn_follow).isEnabled = false
            itemView.findViewById<ImageView>(R.id.image_view_follow).hide()
            itemView.findViewById<TextView>(R.id.tv_follow).text = itemView.context.getString(R.string.btn_request_done)
        } else {
            itemView.findViewById<View>(R.id.btn_follow).isEnabled = true
            itemView.findViewById<ImageView>(R.id.image_view_follow).show()
            itemView.findViewById<TextView>(R.id.tv_follow).text = itemView.context.getString(R.string.btn_request_follow)
            when {
                // The creator of the request gets no follow button. This branch is checked before
                // the followed check, so the stored state is left unchanged for the creator.
                UserSession.isCurrentUser(item.createdBy.id) -> {
                    itemView.findViewById<View>(R.id.btn_follow).hide()
                }
                // The icon is redrawn only when the followed state changes.
                followed != item.followed -> {
                    followed = item.followed
                    itemView.findViewById<View>(R.id.btn_follow).show()
                    updateFollowIcon()
                }
            }
        }
    }

    private fun bindTitle(title: String?) {
        if (itemView.findViewById<TextView>(R.id.tv_request_title).text != title)
            itemView.findViewById<TextView>(R.id.tv_request_title).text = title
    }

    private fun bindText(text: String?) {
        if (itemView.findViewById<TextView>(R.id.tv_text).text != text)
            itemView.findViewById<TextView>(R.id.tv_text).text = text
    }

    private fun bindCommentCount(commentCount: Int) {
        // The count is formatted first, so the comparison is made against the text that would be
        // shown.
        val showString = commentCount.formatCount()
        if (itemView.findViewById<TextView>(R.id.tv_comment_count).text != showString)
            itemView.findViewById<TextView>(R.id.tv_comment_count).text = showString
    }

    /**
     * Public, so the follower label can be updated without a full bind. The label is rewritten
     * only when its formatted text changes.
     */
    fun bindFollowerCount(followerCount: Int) {
        val showString = followerCount.formatCount()
        if (itemView.findViewById<TextView>(R.id.tv_follower_count).text != showString)
            itemView.findViewById<TextView>(R.id.tv_follower_count).text = showString
    }

    /**
     * Reads the stored followed flag, not the request. Followed gives the filled icon with the
     * accent color on icon and label. Otherwise it shows the outline icon in the darker text
     * color. The multiply filter tints the drawable with the chosen color.
     */
    fun updateFollowIcon() {
        if (followed) {
            itemView.findViewById<ImageView>(R.id.image_view_follow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_notification_filled))
            itemView.findViewById<ImageView>(R.id.image_view_follow).setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.accent_2),
                    PorterDuff.Mode.MULTIPLY
            )
            itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(ContextCompat.getColor(itemView.context, R.color.accent_2))
        } else {
            itemView.findViewById<ImageView>(R.id.image_view_follow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_notification_outline))
            itemView.findViewById<ImageView>(R.id.image_view_follow).setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.text_dark_80),
                    PorterDuff.Mode.MULTIPLY
            )
            itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_dark_80))
        }
    }
}
