/*
 * Pages of whole pictures. setUrls replaces the list and redraws all pages. Each page is an
 * ImageView made in code that fills its parent and fits the picture inside. Binding loads that
 * position's url through Glide after passing it through toImageUrl.
 */
package preview

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.cytetra.mastercraft.repository.model.toImageUrl

/** The pages of the image preview: each picture whole, one a page. */
class ImagePreviewAdapter(private val glideRequests: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy, so later changes to the caller's list do not change the pages.
     */
    private val urls = mutableListOf<String>()

    fun setUrls(list: List<String>) {
        urls.clear()
        urls.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        glideRequests.load(toImageUrl(urls[position])).into(holder.itemView as ImageView)
    }
}
