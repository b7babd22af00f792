/*
 * Fills a mod card and reports taps on it. create inflates the card layout, bind stores the item
 * and fills cover and name, and the click listener is set once in the constructor. That listener
 * reads the item field when the card is tapped, so a recycled card reports the item it shows now.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.imageUrl

/** A large item card in the home banner: cover and name; a tap reports the item (event 1). */
class ModSectionViewHolder(parent: View, private val glideRequests: RequestManager, onItemClickListener: OnItemClickListener) :
    RecyclerView.ViewHolder(parent) {

    /**
     * Null until the first bind, so a tap before any bind reports a null item.
     */
    private var item: ModItemModel? = null

    init {
        // The position is read when the card is tapped, so it follows the holder's current place
        // in the adapter, or RecyclerView.NO_POSITION once the holder is removed.
        itemView.setOnClickListener { onItemClickListener.onItemEvent(1, absoluteAdapterPosition, item) }
    }

    fun bind(item: ModItemModel) {
        this.item = item
        ImageBindings.helper.loadWithPlaceholder(glideRequests, item.imageUrl(), 14, itemView.findViewById(R.id.image_view_cover))
        itemView.findViewById<TextView>(R.id.text_view_mod_name).text = item.name
    }

    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager, onItemClickListener: OnItemClickListener) = ModSectionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_home_mod_section, parent, false),
            glideRequests, onItemClickListener
        )
    }
}
