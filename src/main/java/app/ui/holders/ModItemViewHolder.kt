/*
 * Shows one mod card in a list. create inflates the card and sets its width from the session's
 * screen width. bind stores the model and loads its image and name. Taps report the list type, the
 * position and the last bound model to the listener.
 */
package app.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl

import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.session.UserSession

class ModItemViewHolder(
    parent: View,
    val glideRequests: RequestManager,
    onItemClickListener: OnItemClickListener,
    val listType: Int
) : RecyclerView.ViewHolder(parent) {

    /**
     * Null until bind runs, so a tap before any bind sends a null item.
     */
    var item: ModItemModel? = null

    init {
        itemView.setOnClickListener {
            onItemClickListener.onItemEvent(listType, adapterPosition, item)
        }
    }

    fun bind(item: ModItemModel) {
        this.item = item
        // Every bind starts a new image load into the recycled ImageView with a placeholder, so a
        // previous mod's image does not stay in view.
        ImageBindings.helper.loadWithPlaceholder(
            glideRequests,
            item.imageUrl(),
            14,
            itemView.findViewById(R.id.image_view_mod)
        )
        itemView.findViewById<TextView>(R.id.text_view_mod_name).text = item.name
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener,
            listType: Int
        ): ModItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_mod_item, parent, false)
            // The width is changed on the inflated params before the holder exists; a screen width
            // of 1080 gives 1080 * 0.7 = 756.0, truncated to 756.
            val params = view.layoutParams
            // Each item takes 70% of the screen width
            params.width = (UserSession.current().screenWidth() * .7).toInt()
            return ModItemViewHolder(
                view,
                glideRequests,
                onItemClickListener,
                listType
            )
        }
    }
}
