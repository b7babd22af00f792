/*
 * Shows a list of image URLs, building each row with ImageViewHolder.create from the shared Glide
 * request manager and click listener, and binding a row by loading the URL at its position.
 * setUrls copies in a new list and redraws every row.
 */
package app.mods.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.holder.ImageViewHolder

class ImagesAdapter(val glideRequests: RequestManager, val onClickListener: OnItemClickListener) : RecyclerView.Adapter<ImageViewHolder>(){
    val urls = mutableListOf<String>()

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.loadImage(urls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder.create(parent, glideRequests, onClickListener)
    }

    fun setUrls(_urls : List<String>){
        // The same urls in the same order skip the refresh.
        if(urls == _urls)
            return
        urls.clear()
        urls.addAll(_urls)
        // The whole list is redrawn because the new list may differ in length as well as content.
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int = this.urls.size
}
