/*
 * Shows one mod item row: name, category icon and label, round image, and a pick icon that
 * reflects item.selected. bind compares the incoming item with the one bound before it and
 * rewrites only the parts that differ. Tapping the pick icon flips the icon at once, then reports
 * event code 100 and the adapter position to the listener, which decides what changes.
 */
package app.zenmerio

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl
import app.session.UserSession
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener

/**
 * A RecyclerView ViewHolder that displays a modItem.
 */
class ModItemViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {
    /**
     * Holds the last bound item; it is null until the first bind, so that first bind treats every
     * part of the row as new.
     */
    private var item: ModItemModel? = null

    init {
        itemView.findViewById<ImageView>(R.id.mmc_iv_pick).setOnClickListener { view -> onItemClick(view) }
    }

    private fun onItemClick(view: View) {
        // The icon flips before the listener runs, so the tap shows at once, before any new list
        // is bound.
        setSelectedIcon(!(item?.selected ?: false))
        onItemClickListener.onItemEvent(100, bindingAdapterPosition, item)
    }

    fun bind(newItem: ModItemModel) {
        // name
        val tvName = itemView.findViewById<TextView>(R.id.mmc_tv_name)
        if (tvName.text != newItem.name) {
            tvName.text = newItem.name
        }

        // category
        if (item == null || item!!.catId != newItem.catId) {
            // The category is looked up only when the category id changed. An id with no matching
            // session category clears both the label and the icon.
            val category = UserSession.current().categories.firstOrNull { it.id == newItem.catId }
            if (category != null) {
                itemView.findViewById<TextView>(R.id.mmc_tv_category).text = category.name
                itemView.findViewById<ImageView>(R.id.mmc_iv_category).apply {
                    setImageResource(category.icon)
                    setColorFilter(ContextCompat.getColor(context, category.color), PorterDuff.Mode.MULTIPLY)
                }
            } else {
                itemView.findViewById<TextView>(R.id.mmc_tv_category).text = null
                itemView.findViewById<ImageView>(R.id.mmc_iv_category).setImageDrawable(null)
            }
        }

        // image
        if (item?.imageUrl() != newItem.imageUrl()) {
            // The image is reloaded only when its URL differs from the previous item's.
            ImageBindings.helper.loadCirclePlaceholder(
                glideRequests,
                newItem.imageUrl(),
                itemView.findViewById(R.id.mmc_iv_mods_item)
            )
        }

        setSelectedIcon(newItem.selected)
        // This is stored last so the checks above compare against the previously bound item.
        item = newItem
    }

    fun setSelectedIcon(selected: Boolean) {
        itemView.findViewById<ImageView>(R.id.mmc_iv_pick)
            .setImageResource(if (selected) R.drawable.ic_tick else R.drawable.ic_plus_circle)
    }

    companion object {
        /**
         * The view is inflated with attachToRoot false because the RecyclerView adds it to the
         * parent itself.
         */
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener) = ModItemViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_mod_picker_item, parent, false), glideRequests, onItemClickListener)
    }

}
