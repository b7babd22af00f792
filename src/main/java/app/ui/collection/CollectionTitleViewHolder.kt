/*
 * Header row for a collection that shows its title, the creator's name and an avatar; tapping the
 * header notifies the listener with source 2 and default values for everything else.
 */
package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import android.widget.ImageView
import android.widget.TextView
import java.util.Locale

class CollectionTitleViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    listener: OnItemClickListener
): RecyclerView.ViewHolder(parent){

    init {
        with(itemView) {
            findViewById<View>(R.id.llMain).setOnClickListener {
                // Position, item and action fall back to the interface defaults of -1, null and 0.
                listener.onItemClick(source = 2)
            }
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            listener: OnItemClickListener): CollectionTitleViewHolder {
            return CollectionTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_holder_collection_detail_title, parent, false),
                glideRequests,
                listener)
        }
    }

    /**
     * Avatar last passed to the image loader, used to skip reloading the same URL.
     */
    private var avatarUrl: String? = null

    fun bind(title: String, userName: String?, avatar: String?) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = title
        // A null userName is shown as Unknown in the formatted label.
        itemView.findViewById<TextView>(R.id.tvName).text = String.format(Locale.getDefault(),
            itemView.context.getString(R.string.label_collection_creator_name),
            userName ?: "Unknown")

        // With the cache initially null, a first bind with a null avatar loads nothing and leaves
        // the image view as inflated.
        if (avatarUrl != avatar) {
            ImageBindings.helper.loadUrl(glideRequests, avatar, itemView.findViewById<ImageView>(R.id.ivSender))
            avatarUrl = avatar
        }
    }

}
