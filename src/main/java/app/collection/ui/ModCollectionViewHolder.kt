/*
 * Builds and fills one collection row. create inflates the layout, and the constructor rounds all
 * five cover images and wires the row click. bind writes the name, the creator line and the
 * covers, and stores the model in collection, which the onItemClick extension hands to the
 * listener with the adapter position. Rows are recycled, so every bind sets the visibility of all
 * five cover views.
 */
package app.collection.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.hide
import app.ext.show
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.toImageUrl
import com.google.android.material.imageview.ShapeableImageView
import java.util.Locale

/**
 * Passes null as the first argument, so the listener gets only the adapter position and the bound
 * model. collection is still null if the row is clicked before its first bind.
 */
fun ModCollectionViewHolder.onItemClick(view: View) {
    onItemClickListener.onItemEvent(null, bindingAdapterPosition, collection)
}

class ModCollectionViewHolder(view: View, val glideRequests: RequestManager, val onItemClickListener: OnItemClickListener) :
    RecyclerView.ViewHolder(view) {
    var collection: ModCollectionModel? = null

    init {
        itemView.setOnClickListener {
            onItemClick(it)
        }
        val cover1 = itemView.findViewById<ShapeableImageView>(R.id.imageViewCover1)
        // cover1 is rounded first, and the other four covers copy its already rounded shape model
        // before setting 8 on every corner again, so all five get the same corners.
        cover1.shapeAppearanceModel = cover1.shapeAppearanceModel.toBuilder().setAllCornerSizes(8f).build()
        itemView.findViewById<ShapeableImageView>(R.id.imageViewCover2).shapeAppearanceModel =
            cover1.shapeAppearanceModel.toBuilder().setAllCornerSizes(8f).build()
        itemView.findViewById<ShapeableImageView>(R.id.imageViewCover3).shapeAppearanceModel =
            cover1.shapeAppearanceModel.toBuilder().setAllCornerSizes(8f).build()
        itemView.findViewById<ShapeableImageView>(R.id.imageViewCover4).shapeAppearanceModel =
            cover1.shapeAppearanceModel.toBuilder().setAllCornerSizes(8f).build()
        itemView.findViewById<ShapeableImageView>(R.id.imageViewCoverFull).shapeAppearanceModel =
            cover1.shapeAppearanceModel.toBuilder().setAllCornerSizes(8f).build()
    }

    fun bind(item: ModCollectionModel) {
        collection = item
        itemView.findViewById<TextView>(R.id.collectionName).text = item.name
        // Fills the creator label's format string with the creator's display name, or with the app
        // name when createdBy or its displayName is null.
        itemView.findViewById<TextView>(R.id.collectionCreator).text =
            String.format(
                Locale.getDefault(),
                itemView.context.getString(R.string.label_collection_creator_name),
                item.createdBy?.displayName ?: itemView.context.getString(R.string.app_name)
            )
        val images = item.images
        // A null list and an empty list take the same path. The four small covers are hidden and
        // only the full cover shows, loaded through loadWithPlaceholder with an empty string and 8
        // as arguments.
        if (images.isNullOrEmpty()) {
            itemView.findViewById<ShapeableImageView>(R.id.imageViewCover1).hide()
            itemView.findViewById<ShapeableImageView>(R.id.imageViewCover2).hide()
            itemView.findViewById<ShapeableImageView>(R.id.imageViewCover3).hide()
            itemView.findViewById<ShapeableImageView>(R.id.imageViewCover4).hide()
            itemView.findViewById<ShapeableImageView>(R.id.imageViewCoverFull).show()
            ImageBindings.helper.loadWithPlaceholder(
                glideRequests,
                "",
                8,
                itemView.findViewById(R.id.imageViewCoverFull)
            )
        } else {
            // With four or more images, the small covers show the first four and the full cover is
            // hidden. With six images, images[4] and images[5] are not displayed.
            if (images.size >= 4) {
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover1).show()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover2).show()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover3).show()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover4).show()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCoverFull).hide()
                ImageBindings.helper.loadCircle(
                    glideRequests,
                    toImageUrl(images[0]),
                    itemView.findViewById(R.id.imageViewCover1)
                )
                ImageBindings.helper.loadCircle(
                    glideRequests,
                    toImageUrl(images[1]),
                    itemView.findViewById(R.id.imageViewCover2)
                )
                ImageBindings.helper.loadCircle(
                    glideRequests,
                    toImageUrl(images[2]),
                    itemView.findViewById(R.id.imageViewCover3)
                )
                ImageBindings.helper.loadCircle(
                    glideRequests,
                    toImageUrl(images[3]),
                    itemView.findViewById(R.id.imageViewCover4)
                )
            } else {
                // With one to three images only images[0] is shown, in the full cover, so a list
                // of three still shows a single picture.
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover1).hide()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover2).hide()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover3).hide()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCover4).hide()
                itemView.findViewById<ShapeableImageView>(R.id.imageViewCoverFull).show()
                ImageBindings.helper.loadCircle(
                    glideRequests,
                    toImageUrl(images[0]),
                    itemView.findViewById(R.id.imageViewCoverFull)
                )
            }
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ModCollectionViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself, and parent
            // is still passed so the layout params come from it.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_user_item_collection, parent, false)
            return ModCollectionViewHolder(view, glideRequests, onItemClickListener)
        }
    }
}
