/*
 * Shows a collection's cover picture in a single thumbnail view. The picture is loaded through the
 * holder's Glide RequestManager with a placeholder and a corner radius of 8.
 */
package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R

class ImageViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ImageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_image,
                parent,
                false
            )
            return ImageViewHolder(view, glideRequests, onItemClickListener)
        }
    }

    /**
     * The cover string goes straight through as the url. Each bind starts a fresh load into the
     * same thumbnail view, so a recycled holder picks up the new cover.
     */
    fun bindCover(cover: String) {
        ImageBindings.helper.loadWithPlaceholder(
            requestManager = glideRequests,
            url = cover,
            radius = 8,
            view = itemView.findViewById(R.id.img_thumbnail)
        )
    }

}
