/*
 * Shows one mod item row: its name, a category label with a tinted icon, and a circular thumbnail.
 * The category is found by id in the current user session's category list. The holder keeps the
 * item bound last, so the category views and the thumbnail are refreshed only when catId or the
 * image URL changes. create inflates the row layout.
 */
package app.talmetro.preview

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl

class ModItemHolder(parent: View, private val glideRequests: RequestManager): RecyclerView.ViewHolder(parent) {

    /**
     * The item bound last; the category and thumbnail checks in bind compare against it.
     */
    private var item: ModItemModel? = null

    fun bind(item: ModItemModel) {
        if(itemView.findViewById<TextView>(R.id.textName).text != item.name)
            itemView.findViewById<TextView>(R.id.textName).text = item.name
        // Category views change only when catId differs; if the category is not found in the
        // session list, the text and icon are cleared.
        if(item.catId != this.item?.catId) {
            UserSession.current().categories.find { it.id == item.catId }?.let { cat ->
                itemView.findViewById<TextView>(R.id.textCategory).text = cat.name
                itemView.findViewById<ImageView>(R.id.imageCategory).setImageResource(cat.icon)
                // The icon is tinted by multiplying it with the category's color resource, which
                // is resolved through the view's context.
                itemView.findViewById<ImageView>(R.id.imageCategory).setColorFilter(ContextCompat.getColor(itemView.context, cat.color),PorterDuff.Mode.MULTIPLY);
            } ?: run {
                itemView.findViewById<TextView>(R.id.textCategory).text = null
                itemView.findViewById<ImageView>(R.id.imageCategory).setImageDrawable(null)
            }
        }
        // The thumbnail is reloaded only when the image URL differs from the previous item's.
        if(this.item?.imageUrl() != item.imageUrl()) {
            ImageBindings.helper.loadCirclePlaceholder(
                glideRequests,
                item.imageUrl(),
                itemView.findViewById<ImageView>(R.id.imageThumbnail)
            )
        }

        // Assigned last, because the checks above have to read the previous item.
        this.item = item
    }


    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager): ModItemHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_mod_item_collection_preview, parent, false)
            return ModItemHolder(view, glideRequests)
        }
    }
}
