/*
 * Displays one collection row in a recycler list: bind writes the name, an item count and a
 * circular cover into the inflated row and keeps the entity, and a click on the root layout hands
 * that kept entity to the shared listener. Instances come from create, which inflates the row
 * layout against the parent without attaching it.
 */
package libs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.cover
import java.util.Locale

class CollectionViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    /**
     * Set by bind; it stays null until the first bind, so a click before then reports null.
     */
    private var collection: ModCollectionEntity? = null

    init {
        itemView.findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener {
            onCollectionClick(it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCollectionClick(v: View) {
        // bindingAdapterPosition gives the row's adapter position at click time, not the position
        // it was bound at.
        onItemClickListener.onItemEvent(100, bindingAdapterPosition, collection)
    }

    fun bind(item: ModCollectionEntity) {
        itemView.findViewById<TextView>(R.id.tv_header_title).text = item.name

        // A collection with id 0 gets a blank description and no cover load.
        if (item.id == 0L) {
            itemView.findViewById<TextView>(R.id.tv_description).text = ""
        } else {
            // A null items list counts as zero; for example 3 entries give "3 items" and 1 gives
            // "1 item".
            val size = item.items?.size ?: 0
            itemView.findViewById<TextView>(R.id.tv_description).text =
                String.format(
                    Locale.getDefault(),
                    if (size > 1) "%d items" else "%d item",
                    size
                )
            ImageBindings.helper.loadCircle(
                glideRequests,
                item.cover(),
                itemView.findViewById<ImageView>(R.id.iv_cover)
            )
        }

        collection = item
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): CollectionViewHolder {
            return CollectionViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.view_holder_mod_collection, parent, false),
                glideRequests,
                onItemClickListener
            )
        }
    }
}
