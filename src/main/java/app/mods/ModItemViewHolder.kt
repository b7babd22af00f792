/*
 * Binds one mod list row: its name, the category label with a tinted icon, like, comment and
 * download counts, and a thumbnail loaded through Glide. bind compares each field with the model
 * it bound last time, held in item, and writes only the views whose value changed. This means
 * rebinding a recycled holder to the same data does not reload its image. Clicks on the row
 * container report the current adapter position and bound model to the listener. create inflates
 * the layout whose view ids the lookups here expect.
 */
package app.mods

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatCount
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl

class ModItemViewHolder(
        parent: View,
        private val glideRequests: RequestManager,
        onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {
    /**
     * The last model passed to bind, null until the first bind. Against null, every comparison
     * with a non-null new value differs, so the first bind fills those views.
     */
    private var item: ModItemModel? = null

    init {
        // The listener is attached once per holder, not on every bind. onItemClick reads
        // holder.item at click time, so it reports whatever model is bound when the tap happens.
        itemView.findViewById<ConstraintLayout>(R.id.itemContainer).setOnClickListener { view -> onItemClick(onItemClickListener, this, view) }
    }

    private fun onItemClick(onItemClickListener: OnItemClickListener, holder: ModItemViewHolder, view: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending, and
        // item is null before the first bind; both are passed on unchanged.
        onItemClickListener.onItemEvent(null, holder.adapterPosition, holder.item)
    }

    fun bind(_item: ModItemModel) {
        // The name is compared with the TextView's current text rather than with item, so it is
        // written on the first bind and skipped when unchanged.
        itemView.findViewById<TextView>(R.id.nameText).apply { if (text != _item.name) text = _item.name }
        // When no category matches, the name and icon are cleared.
        if (item?.catId != _item.catId) {
            UserSession.current().categories.firstOrNull {
                it.id == _item.catId
            }?.let {
                itemView.findViewById<TextView>(R.id.categoryNameText).text = it.name
                itemView.findViewById<ImageView>(R.id.categoryIcon).setImageResource(it.icon)
                // The icon drawable is tinted with the category's color resource using MULTIPLY
                // blending.
                itemView.findViewById<ImageView>(R.id.categoryIcon).setColorFilter(ContextCompat.getColor(itemView.context, it.color), PorterDuff.Mode.MULTIPLY)
            } ?: run {
                itemView.findViewById<TextView>(R.id.categoryNameText).text = null
                itemView.findViewById<ImageView>(R.id.categoryIcon).setImageDrawable(null)
            }
        }
        if (item?.likeNum != _item.likeNum) itemView.findViewById<TextView>(R.id.likeCountText).apply { text = _item.likeNum.formatCount() }
        if (item?.commentNum != _item.commentNum) itemView.findViewById<TextView>(R.id.commentCountText).apply { text = _item.commentNum.formatCount() }
        if (item?.downloadNum != _item.downloadNum) itemView.findViewById<TextView>(R.id.downloadCountText).apply { text = _item.downloadNum.formatCount() }
        // The image is requested only when the URL differs from the previous model's, which avoids
        // reloading the same thumbnail on a rebind.
        if (item?.imageUrl() != _item.imageUrl()) ImageBindings.helper.loadWithPlaceholder(
                glideRequests, _item.imageUrl(), 20,
                itemView.findViewById<ImageView>(R.id.modImage)
        )
        // item is stored last, so every comparison above sees the previously bound model.
        item = _item
    }

    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener): ModItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_mod_item_big, parent, false)
            return ModItemViewHolder(view, glideRequests, onItemClickListener)
        }
    }
}
