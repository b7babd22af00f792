/*
 * Displays one ModItemModel row: its name, a category label and icon, a thumbnail and a selection
 * marker. Click and long-click listeners are attached once, at construction, and report the
 * current adapter position and the last bound item to the shared listener. bind compares the
 * incoming model with the previously bound one so unchanged parts are not redrawn. It stores the
 * new model only at the end, which keeps those comparisons pointed at the old one. Instances are
 * made through create, which inflates the row layout.
 */
package screen.libs.items

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.R
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl
import app.ext.show
import app.ext.hide

class LibItemViewHolder(
    itemView: View,
    private val glideRequests: RequestManager,
    onItemClickListener: OnItemClickListener,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Last bound model, read by the click listeners and by bind. It is null until the first bind,
     * so a click before then reports a null item.
     */
    var item: ModItemModel? = null
        private set

    init {
        // Action code 2 reports a click, 4 a long click.
        itemView.findViewById<ConstraintLayout>(R.id.layout_container).setOnClickListener {
            onItemClickListener.onItemClick(
                null,
                bindingAdapterPosition,
                item,
                2
            )
        }
        itemView.findViewById<ConstraintLayout>(R.id.layout_container).setOnLongClickListener {
            onItemClickListener.onItemClick(
                null,
                bindingAdapterPosition,
                item,
                4
            )
            // Returning true consumes the long click, so no regular click follows it.
            true
        }
    }

    fun bind(item: ModItemModel, selectionMode: Boolean) {
        val name = itemView.findViewById<TextView>(R.id.text_view_name)
        // Writing the text only when it differs avoids redundant view updates on rebinds of the
        // same name.
        if (name.text != item.name) {
            name.text = item.name
        }
        // Category text and icon are only rebound when the category id changes or the holder is
        // fresh; if no category matches, they are cleared.
        if (this.item == null || this.item!!.catId != item.catId) {
            // Looks up the category by id in the current session's category list; the first match
            // wins.
            val catModel = UserSession.current().categories.firstOrNull { it.id == item.catId }
            if (catModel != null) {
                itemView.findViewById<TextView>(R.id.text_view_category).text = catModel.name
                itemView.findViewById<ImageView>(R.id.image_view_category).apply {
                    setImageResource(catModel.icon)
                    setColorFilter(
                        ContextCompat.getColor(context, catModel.color),
                        PorterDuff.Mode.MULTIPLY
                    )
                }
            } else {
                itemView.findViewById<TextView>(R.id.text_view_category).text = null
                itemView.findViewById<ImageView>(R.id.image_view_category).setImageDrawable(null)
            }
        }
        // The thumbnail reloads only when the URL differs from the previous item's. On a fresh
        // holder the left side is null, so a load happens unless the new URL is null too.
        if (this.item?.imageUrl() != item.imageUrl()) {
            ImageBindings.helper.loadWithPlaceholder(
                glideRequests,
                item.imageUrl(),
                20,
                itemView.findViewById(R.id.image_view_thumbnail)
            )
        }
        // Order matters: the visibility update tints the marker with the placeholder color, and
        // the selection update then overrides that with the success color for selected items.
        updateSelectionVisibility(selectionMode)
        updateSelectionColor(item.selected)
        // Stored last so every comparison above saw the previously bound item.
        this.item = item
    }

    /**
     * Hiding the marker leaves its tint untouched. Showing it resets the tint to the placeholder
     * color.
     */
    fun updateSelectionVisibility(visible: Boolean) {
        val button = itemView.findViewById<ImageView>(R.id.image_view_selection)
        if (visible) {
            button.show()
            button.setColorFilter(
                ContextCompat.getColor(itemView.context, R.color.text_placeholder),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            button.hide()
        }
    }

    /**
     * Selected items get the success color and all others the placeholder color, both applied with
     * MULTIPLY so the icon keeps its shape.
     */
    fun updateSelectionColor(selected: Boolean) {
        if (selected) {
            itemView.findViewById<ImageView>(R.id.image_view_selection)
                .setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.success),
                    PorterDuff.Mode.MULTIPLY
                )
        } else {
            itemView.findViewById<ImageView>(R.id.image_view_selection)
                .setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.text_placeholder),
                    PorterDuff.Mode.MULTIPLY
                )
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false, so the RecyclerView itself decides when to add the row
         * to the parent.
         */
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener,
        ): LibItemViewHolder =
            LibItemViewHolder(
                itemView = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.view_holder_mod_item_lib,
                        parent,
                        false
                    ),
                glideRequests = glideRequests,
                onItemClickListener = onItemClickListener
            )
    }
}
