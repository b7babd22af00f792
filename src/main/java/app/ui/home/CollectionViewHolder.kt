/*
 * Renders one collection card in a home RecyclerView: a title, a creator line and a cover area
 * that is either a two-by-two grid of four images or one full cover. The companion create inflates
 * the layout and builds the holder. The init block wires the click and rounds every cover once,
 * and bind then refills the card each time the holder is reused. Clicks forward the last bound
 * collection to the shared OnItemClickListener. Because holders are recycled, every branch of bind
 * sets the visibility of all five cover views itself.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.ext.hide
import app.ext.show
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.toImageUrl
import com.google.android.material.imageview.ShapeableImageView
import java.util.Locale

class CollectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.ViewHolder(parent) {

    /**
     * Last bound collection, set at the start of bind and read by the click handler; null until
     * the first bind.
     */
    var collection: ModCollectionModel? = null


    init {
        // Registered once per holder rather than per bind, so the handler reads whichever
        // collection is bound at the moment of the tap.
        itemView.setOnClickListener(this::handleClick)
        applyDesign()
    }

    private fun applyDesign() {
        // Corner size passed to setAllCornerSizes, which takes pixels, so the rounding does not
        // scale with screen density.
        val radiusSize = 8f
        // every cover takes the shape of the first cover with rounded corners
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel
                .toBuilder().setAllCornerSizes(radiusSize).build()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_2).shapeAppearanceModel =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel
                .toBuilder().setAllCornerSizes(radiusSize).build()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_3).shapeAppearanceModel =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel
                .toBuilder().setAllCornerSizes(radiusSize).build()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_4).shapeAppearanceModel =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel
                .toBuilder().setAllCornerSizes(radiusSize).build()
        // The full cover gets the same rounded shape, so the single-image layout matches the grid
        // corners.
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_full).shapeAppearanceModel =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1).shapeAppearanceModel
                .toBuilder().setAllCornerSizes(radiusSize).build()

    }

    /**
     * Forwards event code 4, the adapter position and the bound collection, which may be null before
     * any bind.
     */
    private fun handleClick(view: View) {
        onItemClickListener.onItemEvent(
            4,
            absoluteAdapterPosition,
            collection
        )
    }

    fun bind(item: ModCollectionModel) {
        // Stored before anything else so the creator line below and any later click see this item.
        collection = item
        itemView.findViewById<TextView>(R.id.collection_holder_name_text_view).text = item.name
        // The creator's display name fills the format string; when createdBy or its displayName is
        // null, the app name is used instead.
        itemView.findViewById<TextView>(R.id.collection_holder_creator_name_text_view).text =
            String.format(
                Locale.getDefault(),
                itemView.context.getString(R.string.label_collection_creator_name),
                collection?.createdBy?.displayName ?: itemView.context.getString(R.string.app_name)
            )
        val images = item.images
        // A missing or empty image list hides the grid, shows the full cover loaded through the
        // placeholder variant of the helper, and stops.
        if (images == null || images.isEmpty()) {
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1)
                .hide()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_2)
                .hide()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_3)
                .hide()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_4)
                .hide()
            val fullCoverView =
                itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_full)
            fullCoverView.show()
            ImageBindings.helper.loadWithPlaceholder(
                glideRequests,
                "",
                8,
                fullCoverView
            )
            return
        }

        // Four or more images fill the grid with the first four, and any beyond index 3 are not
        // shown; for example, 6 images show images[0] to images[3].
        if (images.size >= 4) {
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1)
                .show()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_2)
                .show()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_3)
                .show()
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_4)
                .show()
            // The full cover must be hidden here, because a recycled holder may have shown it in
            // an earlier bind.
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_full)
                .hide()

            val first =
                itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1)
            val second =
                itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_2)
            val third =
                itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_3)
            val fourth =
                itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_4)
            //first
            ImageBindings.helper.loadCircle(
                glideRequests,
                toImageUrl(images[0]),
                first
            )
            //second

            ImageBindings.helper.loadCircle(
                glideRequests,
                toImageUrl(images[1]),
                second
            )

            //third

            ImageBindings.helper.loadCircle(
                glideRequests,
                toImageUrl(images[2]),
                third
            )

            //fourth

            ImageBindings.helper.loadCircle(
                glideRequests,
                toImageUrl(images[3]),
                fourth
            )

            return
        }
        // Only one to three images reach this point; for example, with 3 images only images[0] is
        // shown, as the full cover, and the rest are ignored.
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_1)
            .hide()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_2)
            .hide()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_3)
            .hide()
        itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_4)
            .hide()
        val fullCoverView =
            itemView.findViewById<ShapeableImageView>(R.id.image_view_cover_full)
        fullCoverView.show()

        ImageBindings.helper.loadCircle(
            glideRequests,
            toImageUrl(images[0]),
            fullCoverView
        )

    }

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
         */
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): CollectionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_home_item_collection, parent, false)
            return CollectionViewHolder(view, glideRequests, onItemClickListener)
        }
    }


}
