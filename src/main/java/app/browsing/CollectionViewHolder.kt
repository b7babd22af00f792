/*
 * Fills one collection row with a title, like, share and download counts, an item-count label, the
 * creator's name and avatar, and up to four cover images. bind stores the model in item, and the
 * click listeners registered once in init read it at tap time, so a recycled holder reports its
 * current model. Row taps and avatar or name taps all go to the same OnItemClickListener, the
 * latter two with an extra argument of 3.
 */
package app.browsing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ext.formatCount
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener

import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.getAvatar
import com.cytetra.mastercraft.repository.model.toImageUrl
import app.ext.show
import app.ext.hide

class CollectionViewHolder(parent: View,
                           private val glideRequests: RequestManager,
                           private val onItemClickListener: OnItemClickListener):
    RecyclerView.ViewHolder(/* parent = */ parent) {

    /**
     * Null until the first bind.
     */
    var item: ModCollectionModel? = null

    init {
        itemView.setOnClickListener(this::onItemClick)
        itemView.findViewById<ImageView>(R.id.img_avatar).setOnClickListener(this::onAvatarClick)
        itemView.findViewById<TextView>(R.id.txt_user_name).setOnClickListener(this::onUserNameClick)
    }

    fun bind(_item: ModCollectionModel) {
        item = _item
        itemView.findViewById<TextView>(R.id.txt_mod_title).setText(_item.name)
        itemView.findViewById<TextView>(R.id.txt_like_num).setText(_item.likeNum.formatCount("0"))
        itemView.findViewById<TextView>(R.id.txt_share_num).setText(_item.shareNum.formatCount("0"))
        itemView.findViewById<TextView>(R.id.txt_download_num).setText(_item.getNum.formatCount("0"))

        // The label shows only for a positive count; a null or 0 count hides it.
        if (_item.itemNum != null) {
            if (_item.itemNum!! > 0) {
                itemView.findViewById<TextView>(R.id.txt_item_num).text = "${_item.itemNum}"
                itemView.findViewById<TextView>(R.id.text_view_item_label).show()
            } else {
                itemView.findViewById<TextView>(R.id.text_view_item_label).hide()
            }
        } else {
            itemView.findViewById<TextView>(R.id.text_view_item_label).hide()
        }

        val creator = _item.createdBy
        // Falls back to "Unknown" when either the creator or its display name is null.
        itemView.findViewById<TextView>(R.id.txt_user_name).setText(creator?.displayName?: "Unknown")
        ImageBindings.helper.loadUrl(glideRequests, creator?.getAvatar() , itemView.findViewById<ImageView>(R.id.img_avatar))

        // bind covers
        bindCoverImages(_item)
    }

    private fun bindCoverImages(item: ModCollectionModel) {
        // A null or empty image list hides all four cover slots.
        if (null == item.images || item.images!!.isEmpty()) {
            itemView.findViewById<ImageView>(R.id.image_view_cover_1).hide()
            itemView.findViewById<ImageView>(R.id.image_view_cover_2).hide()
            itemView.findViewById<ImageView>(R.id.image_view_cover_3).hide()
            itemView.findViewById<ImageView>(R.id.image_view_cover_4).hide()
        } else {
            val size = item.images!!.size
            // Image i goes to slot i+1; reaching a fifth image returns from the whole method,
            // which skips the hiding loop since all four slots are already filled.
            item.images!!.forEachIndexed { index, s ->
                if (index < 4) {
                    val coverImageView = getCoverImageView(index)
                    this.loadCoverImage(coverImageView, toImageUrl(s))
                } else {
                    return
                }
            }

            if (size < 4) {
                // Hides the unfilled slots from the end: size 2 gives i of 0 and 1, hiding indices
                // 3 and 2, the fourth and third covers.
                for (i: Int in (0 .. 3 - size)) {
                    val coverImageView = getCoverImageView(3 - i)
                    coverImageView.hide()
                }
            }
        }
    }

    private fun getCoverImageView(index: Int): ImageView {
        // Index 0, and any index outside 1 to 3, maps to the first cover.
        return when(index) {
            1-> {
                itemView.findViewById<ImageView>(R.id.image_view_cover_2)
            }

            2-> {
                itemView.findViewById<ImageView>(R.id.image_view_cover_3)
            }

            3-> {
                itemView.findViewById<ImageView>(R.id.image_view_cover_4)
            }

            else -> {
                itemView.findViewById<ImageView>(R.id.image_view_cover_1)
            }
        }
    }

    private fun loadCoverImage(coverImgView: ImageView, imageUrl: String) {
        // Shown again on each load because a recycled holder may have this slot hidden from an
        // earlier bind.
        coverImgView.show()
        ImageBindings.helper.loadCircle(glideRequests, imageUrl, coverImgView)
    }

    private fun onItemClick(view: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION when the holder is not currently
        // bound to this adapter.
        onItemClickListener.onItemClick(null,
            bindingAdapterPosition, item )
    }

    private fun onAvatarClick(view: View) {
        onItemClickListener.onItemClick(null,
            bindingAdapterPosition, item, 3 )
    }

    private fun onUserNameClick(view: View) {
        onItemClickListener.onItemClick(null,
            bindingAdapterPosition, item, 3 )
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   glideRequests: RequestManager,
                   onItemClickListener: OnItemClickListener
        ): CollectionViewHolder {
            // attachToRoot is false because RecyclerView adds the view to parent itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_browsing_item_collection, parent, false)
            return CollectionViewHolder(view, glideRequests,
                onItemClickListener)
        }
    }
}
