/*
 * Binds one user cell in the home user strip, showing a display name and an avatar loaded through
 * ImageBindings with the holder's Glide RequestManager. The click listener on the content layout
 * forwards the last bound user. bind stores the user first, then checks UserSession and either
 * hides the content or fills and shows it.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.ext.hide
import app.ext.show
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.UserModel
import com.cytetra.mastercraft.repository.model.getAvatar

/**
 * Binds one user cell. The click listener is set once, and the content can be hidden for blocked
 * users.
 */
class UserViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    /**
     * Last bound user, set even for blocked users so the field always matches the current binding.
     */
    var user: UserModel? = null

    init {
        itemView.findViewById<RelativeLayout>(R.id.layout_content)
            .setOnClickListener(this::handleClick)
    }

    private fun handleClick(view: View) {
        // Forwards event code 5, the adapter position and the bound user.
        onItemClickListener.onItemEvent(5, absoluteAdapterPosition, user)
    }

    fun bind(item: UserModel) {
        user = item
        // Only the content layout is hidden, not the item view, and the method returns before the
        // name and avatar are set, so those views keep whatever an earlier bind left in them.
        if (UserSession.isBlocked(item.id)) {
            itemView.findViewById<RelativeLayout>(R.id.layout_content).hide()
            return
        }
        // Needed because a recycled holder may still have its content hidden from a previously
        // bound blocked user.
        itemView.findViewById<RelativeLayout>(R.id.layout_content).show()

        itemView.findViewById<TextView>(R.id.home_user_section_holder_name_text_view).text =
            item.displayName

        ImageBindings.helper.loadUrl(
            glideRequests,
            item.getAvatar(),
            itemView.findViewById<ImageView>(R.id.home_user_section_holder_icon_view)
        )

    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): UserViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_home_user, parent, false)
            return UserViewHolder(view, glideRequests, onItemClickListener)
        }
    }
}
