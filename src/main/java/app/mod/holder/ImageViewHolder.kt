/*
 * Shows one image of an item in a RecyclerView row and reports taps on it. The factory inflates
 * the row, and the constructor attaches the click handler. loadImage is called for each bind to
 * fetch the picture through ImageBindings with a placeholder.
 */
package app.mod.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.toImageUrl

class ImageViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    init {
        itemView.setOnClickListener {
            // The position is read at tap time, so the listener gets the row's current position
            // under code 1. It gets RecyclerView.NO_POSITION if the row is being removed.
            onItemClickListener.onItemClick(1, bindingAdapterPosition)
        }
    }

    fun loadImage(url: String) {
        // The raw url goes through toImageUrl before loading, and the load uses the RequestManager
        // given at construction.
        ImageBindings.helper.loadWithPlaceholder(
            glideRequests,
            toImageUrl(url),
            20,
            itemView.findViewById<ImageView>(R.id.image_view_item)
        )
    }

    companion object Factory {
        /**
         * Inflates the image row layout without attaching it, since RecyclerView adds the view
         * itself.
         */
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ) : ImageViewHolder {
            return ImageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.view_holder_mod_detail_image_item,
                        parent,
                        false
                    ),
                glideRequests,
                onItemClickListener
            )
        }
    }
}
