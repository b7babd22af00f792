/*
 * Row view for a mod item inside a collection, showing its name, a category label and tinted icon,
 * and a round image. A tap sends the last bound model to the listener with the default action;
 * there is no long press or selection marker. bind compares against the stored previous model, so
 * lookups and image loads run only when their inputs change.
 */
package app.ui.collection

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl
import android.widget.ImageView
import android.widget.TextView


/**
 * These lookups call findViewById on every access.
 */
private val View.rlMain get() = findViewById<View>(R.id.rlMain)
private val View.tvTitle get() = findViewById<TextView>(R.id.tvTitle)
private val View.tvCategory get() = findViewById<TextView>(R.id.tvCategory)
private val View.ivCategory get() = findViewById<ImageView>(R.id.ivCategory)
private val View.ivImage get() = findViewById<ImageView>(R.id.ivImage)
private val View.selectionIcon get() = findViewById<ImageView>(R.id.image_view_selection)

class ModItemInCollectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
): RecyclerView.ViewHolder(parent) {

    // Null until the first bind; serves as the click payload and as the baseline for change
    // checks.
    private var mModItemModel: ModItemModel? = null

    init {
        with(itemView) {
            // Before any bind the item sent is null; action keeps its default of 0.
            rlMain.setOnClickListener { view->
                onItemClickListener.onItemClick(source = 6, position = bindingAdapterPosition, item = mModItemModel)
            }
        }
    }

    fun bind(_item: ModItemModel) {
        if (itemView.tvTitle.text != _item.name) {
            itemView.tvTitle.text = _item.name
        }

        // The category label, icon and tint are looked up only on first bind or when the category
        // id changes; if no matching category exists, the label and icon are cleared.
        if (!(mModItemModel != null && mModItemModel?.catId == _item.catId)) {
            val userSession = UserSession.current()
            // A null category list in the session also leads to the clearing branch.
            val categoryModel = userSession.categories?.firstOrNull {
                it.id == _item.catId
            }

            if (categoryModel != null) {
                itemView.tvCategory.text = categoryModel.name
                itemView.ivCategory.setImageResource(categoryModel.icon)
                itemView.ivCategory.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context, categoryModel.color
                    ), PorterDuff.Mode.MULTIPLY)
            } else {
                itemView.tvCategory.text = null
                itemView.ivCategory.setImageDrawable(null)
            }
        }

        // Example: a previous URL a and a new URL b trigger a load; matching URLs skip it, as does
        // a null URL on first bind, since the previous model is null.
        if (mModItemModel?.imageUrl() != _item.imageUrl()) {
            ImageBindings.helper.loadCirclePlaceholder(
                glideRequests, _item.imageUrl(), itemView.ivImage)
        }

        // Saved last so the comparisons above still see the previous model.
        mModItemModel = _item
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ModItemInCollectionViewHolder {
            // Inflated with parent for layout params but not attached; RecyclerView attaches it.
            return ModItemInCollectionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_mod_item_in_collection, parent, false),
                glideRequests,
                onItemClickListener)
        }
    }
}
