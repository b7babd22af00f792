/*
 * Shows one comment row with the author's avatar, name, text and a time label, or an empty row
 * when UserSession reports the author as blocked. bind stores the model and updates each view only
 * when its value differs, so rebinding a recycled holder skips redundant image loads and text
 * sets. Taps on the name, avatar and options icon all go through onClick, which either reports a
 * profile action to OnItemClickListener or opens a popup menu offering block and report. The
 * create factory hides the avatar frame for anonymous rows.
 */
package app.comment

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.hide
import app.ext.makeAlertDialog
import app.ext.show
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.session.UserSession
import app.util.toDisplayTime
import app.util.toTimeAgo
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel

class CommentViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener,
    private val anonymous: Boolean
) : RecyclerView.ViewHolder(parent), View.OnClickListener {

    /**
     * Avatar URL last handed to the image loader by this holder; a rebind with the same URL skips
     * the load.
     */
    private var avatarUrl: String? = null
    /**
     * Comment most recently bound, passed on in click callbacks and read when blocking; it stays
     * null until the first bind.
     */
    private var comment: CommentModel? = null

    init {
        itemView.findViewById<View>(R.id.text_view_name).setOnClickListener(this)
        itemView.findViewById<View>(R.id.layout_avatar).setOnClickListener(this)
        itemView.findViewById<View>(R.id.image_view_options).setOnClickListener(this)
    }

    fun bind(comment: CommentModel) {
        this.comment = comment
        if (UserSession.isBlocked(comment.createBy.id)) {
            itemView.findViewById<View>(R.id.layout_content).hide()
            // Returns before the avatar cache and the texts are touched, so those views keep the
            // values from the previous bind.
            return
        }
        itemView.findViewById<View>(R.id.layout_content).show()
        if (avatarUrl != comment.createBy.avatar) {
            ImageBindings.helper.loadUrl(glideRequests, comment.createBy.avatar,
                    itemView.findViewById(R.id.image_view_avatar))
            avatarUrl = comment.createBy.avatar
        }
        itemView.findViewById<TextView>(R.id.text_view_name).run {
            if (comment.createBy.displayName != text) {
                text = comment.createBy.displayName
            }
        }
        itemView.findViewById<TextView>(R.id.text_view_content).run {
            if (text != comment.text) {
                text = comment.text
            }
        }
        // A negative create time shows the posting label. Otherwise a present created string is
        // shown as relative time, and the numeric create value is formatted only as a fallback.
        val created = if (comment.create < 0) {
            itemView.context.getString(R.string.ms_posting_comment)
        } else if (comment.created.isNullOrBlank()) {
            comment.create.toDisplayTime()
        } else {
            comment.created!!.toTimeAgo()
        }
        itemView.findViewById<TextView>(R.id.text_view_time).run {
            if (created != text) {
                text = created
            }
        }
    }

    fun showOptionsMenu() {
        val popup = PopupMenu(itemView.context, itemView.findViewById(R.id.image_view_options))
        popup.menuInflater.inflate(R.menu.ugc_menu, popup.menu)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true)
        } else {
            // Older versions: enable menu icons through the popup helper via reflection
            try {
                val fields = popup.javaClass.declaredFields
                for (field in fields) {
                    if ("mPopup" == field.name) {
                        field.isAccessible = true
                        val menuPopupHelper = field.get(popup)
                        val classPopupHelper = Class.forName(menuPopupHelper.javaClass.getName())
                        val setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                        setForceIcons.invoke(menuPopupHelper, true)
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_block -> {
                    blockUser()
                }
                R.id.menu_report -> {
                    // Report passes action code 8 with this row's adapter position and comment,
                    // and anonymous rows add the flag 5 in the first argument.
                    val flag = if (anonymous) 5 else null
                    onItemClickListener.onItemClick(flag, bindingAdapterPosition, comment, 8)
                }
            }
            true
        }
        popup.show()
    }

    fun blockUser() {
        // The dialog can't be dismissed by tapping outside it or pressing back. If no comment is
        // bound, Block does nothing.
        itemView.context.makeAlertDialog()
                .setTitle("Are you sure?")
                .setMessage("You won't see items or comments from this user.")
                .setCancelable(false)
                .also { b -> b.setPositiveButton("Block") { dialog, which ->
                    val user = comment?.createBy ?: return@setPositiveButton
                    // Only this row is hidden at once. Other rows by the same author hide when
                    // they are next bound, since bind checks UserSession.
                    UserSession.blockUser(user.id)
                    itemView.findViewById<View>(R.id.layout_content).hide()
                } }
                .setNegativeButton("Cancel", null)
                .show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_avatar, R.id.text_view_name -> {
                val flag = if (anonymous) 5 else null
                // Action code 3 marks a profile tap, as opposed to 8 for a report.
                onItemClickListener.onItemClick(flag, bindingAdapterPosition, comment, 3)
            }
            R.id.image_view_options -> {
                showOptionsMenu()
            }
        }
    }

    companion object {

        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener,
            anonymous: Boolean
        ): CommentViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_holder_comment_item, parent, false)
            if (anonymous) {
                // The safe call leaves a layout without frame_avatar unchanged.
                view.findViewById<View>(R.id.frame_avatar)?.hide()
            }
            return CommentViewHolder(
                    view, glideRequests, onItemClickListener, anonymous)
        }
    }
}
