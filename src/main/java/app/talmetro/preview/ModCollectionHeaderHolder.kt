/*
 * Shows the shared collection's name, its creator's display name and the creator's avatar in the
 * header row of a RecyclerView list. The create factory inflates the header layout. bind compares
 * each value with what is already on screen, or with the item bound before, so views are rewritten
 * and the avatar is reloaded only when something changed.
 */
package app.talmetro.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionImportData
import com.cytetra.mastercraft.repository.model.getAvatar

class ModCollectionHeaderHolder(parent: View, private val glideRequests: RequestManager): RecyclerView.ViewHolder(parent) {

    /**
     * The item bound last, kept only to decide whether the avatar URL changed; it is null until
     * the first bind.
     */
    private var currentItem: ModCollectionImportData? = null

    fun bind(item: ModCollectionImportData) {
        if(itemView.findViewById<TextView>(R.id.textName).text != item.name)
            itemView.findViewById<TextView>(R.id.textName).text = item.name
        if(itemView.findViewById<TextView>(R.id.textCreator).text != item.createBy.displayName)
            itemView.findViewById<TextView>(R.id.textCreator).text = item.createBy.displayName
        if(item.createBy.getAvatar() != currentItem?.createBy?.getAvatar()) {
            ImageBindings.helper.loadUrl(glideRequests, item.createBy.getAvatar(), itemView.findViewById<ImageView>(R.id.imageAvatar))
        }
        // Stored after the avatar check, because that check has to read the previous item.
        currentItem = item
    }


    companion object {
        fun create(parent: ViewGroup, glideRequests: RequestManager): ModCollectionHeaderHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_holder_mod_collection_preview_header, parent, false)
            return ModCollectionHeaderHolder(view, glideRequests)
        }
    }
}
