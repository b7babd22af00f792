/*
 * Shows a mod's images as a horizontal strip that snaps one image at a time inside a detail list
 * row. The factory inflates the row, the init block sets up layout and snapping once per holder,
 * and bindImages attaches a lazily built ImagesAdapter and hands it the URL list. Binding is
 * skipped when the adapter or list is already the same.
 */
package app.mod.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mods.adapter.ImagesAdapter
import com.cytetra.mastercraft.R

class ImagesSectionHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    init {
        val imagesLayoutManager = LinearLayoutManager(
            itemView.context, LinearLayoutManager.HORIZONTAL, false
        )
        itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            imagesLayoutManager
        // With the horizontal manager, the snap helper stops each fling on a single item, so
        // images settle like pages.
        PagerSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerView))
    }

    /**
     * Created on first bind rather than in init, so it only exists once a non-empty image list
     * arrives.
     */
    private val imagesAdapter: ImagesAdapter by lazy {
        ImagesAdapter(glideRequests, onItemClickListener)
    }

    fun bindImages(images: List<String>?) {
        // A null or empty list leaves the row untouched, including any images shown from an
        // earlier bind.
        if (images.isNullOrEmpty()) return
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is set only once per holder, because re-setting it makes RecyclerView drop
        // and rebuild its views.
        if (recyclerView.adapter != imagesAdapter) {
            recyclerView.adapter = imagesAdapter
        }
        // This is list equality, so a new list with the same URLs in the same order does not reset
        // the adapter.
        if (imagesAdapter.urls != images) {
            imagesAdapter.setUrls(images)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ImagesSectionHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_mod_detail_image_section, parent, false
            )
            return ImagesSectionHolder(view, glideRequests, onItemClickListener)
        }
    }
}
