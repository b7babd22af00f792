/*
 * Row view for a mod item that shows its name, a category label and tinted icon, a round image and
 * an optional selection marker. Clicks and long clicks send the most recently bound model to the
 * listener. bind compares the new model with the previously stored one, so the category lookup and
 * the image load run only when their inputs change, and it stores the new model last.
 */
package app.talmetro.items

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
import app.ext.show
import app.ext.hide


/**
 * Each of these lookups calls findViewById on every access; nothing is cached.
 */
private val View.rlMain get() = findViewById<View>(R.id.rlMain)
private val View.tvTitle get() = findViewById<TextView>(R.id.tvTitle)
private val View.tvCategory get() = findViewById<TextView>(R.id.tvCategory)
private val View.ivCategory get() = findViewById<ImageView>(R.id.ivCategory)
private val View.ivImage get() = findViewById<ImageView>(R.id.ivImage)
private val View.selectionIcon get() = findViewById<ImageView>(R.id.image_view_selection)

class ModItemViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
): RecyclerView.ViewHolder(parent) {

    // Null until the first bind; it is both the click payload and the baseline for skipping
    // unchanged work.
    private var mModItemModel: ModItemModel? = null

    init {
        with(itemView) {
            rlMain.setOnClickListener {
                // Before any bind the item passed is null, and the position is whatever
                // bindingAdapterPosition reports at click time.
                onItemClickListener.onItemClick(source = 6, position = bindingAdapterPosition, item = mModItemModel, action = 2)
            }

            rlMain.setOnLongClickListener {
                onItemClickListener.onItemClick(source = 6,
                    position = bindingAdapterPosition, item = mModItemModel, action = 4)
                // Returning true consumes the long press so it is not also handled as a click.
                true
            }
        }
    }

    fun bind(_item: ModItemModel, layoutSelectionVisible: Boolean) {
        println("-->> bind: ${bindingAdapterPosition} | ${_item.selected}")
        if (itemView.tvTitle.text != _item.name) {
            itemView.tvTitle.text = _item.name
        }

        // The category views are refreshed only on the first bind or when the category id changes;
        // an unknown category clears the label and icon.
        if (!(mModItemModel != null && mModItemModel?.catId == _item.catId)) {
            val userSession = UserSession.current()
            // If the session has no category list, categoryModel is null and the else branch
            // clears the views.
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

        // The image loads only when its URL differs from the previous model's; on first bind the
        // previous value is null, so an item whose imageUrl is null loads nothing.
        if (mModItemModel?.imageUrl() != _item.imageUrl()) {
            ImageBindings.helper.loadCirclePlaceholder(
                glideRequests, _item.imageUrl(), itemView.ivImage)
        }

        // Order matters: setSelectionVisible resets the tint to the placeholder colour, then
        // setSelectionIcon applies the real tint; swapped, a selected row would show the
        // placeholder colour.
        setSelectionVisible(layoutSelectionVisible)
        setSelectionIcon(_item.selected)

        // Stored only after all comparisons, which rely on the previous model.
        mModItemModel = _item
    }

    private fun setSelectionIcon(isSelected: Boolean) {
        if (isSelected) {
            itemView.selectionIcon.setColorFilter(
                ContextCompat.getColor(itemView.context,
                R.color.success), PorterDuff.Mode.MULTIPLY)
        } else {
            itemView.selectionIcon.setColorFilter(ContextCompat.getColor(itemView.context,
                R.color.text_placeholder), PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun setSelectionVisible(isVisible: Boolean) {
        if (isVisible) {
            itemView.selectionIcon.show()
            itemView.selectionIcon.setColorFilter(ContextCompat.getColor(itemView.context,
                R.color.text_placeholder), PorterDuff.Mode.MULTIPLY)
        } else {
            // When hidden, the tint is left unchanged.
            itemView.selectionIcon.hide()
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ModItemViewHolder {
            // Inflated with parent for layout params but not attached, since RecyclerView attaches
            // the view itself.
            return ModItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_mod_item_in_collection, parent, false),
                glideRequests,
                onItemClickListener)
        }
    }
}
