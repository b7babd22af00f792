/*
 * Shows request items in a RecyclerView. RequestModel entries get a RequestViewHolder, and every
 * other view type is left to BaseListAdapter. The Glide manager and click listener are passed on
 * to each request holder.
 */
package app.screen.request

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import com.cytetra.mastercraft.repository.model.RequestModel

class RequestListAdapter(private val glideRequests: RequestManager,
                         private val onItemClickListener: OnItemClickListener): BaseListAdapter() {

    /**
     * Positions at or past items.size map to 102, and non-request items map to -1. Both fall
     * through to the base adapter in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when{
            position >= items.size -> 102
            items[position] is RequestModel -> 100
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            100 -> RequestViewHolder.create(parent, glideRequests,
                onItemClickListener)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is RequestViewHolder -> if(items[position] is RequestModel)
                holder.bind(items[position] as RequestModel)
            else -> super.onBindViewHolder(holder, position)
        }

    }

    /**
     * Returns null for out-of-range positions such as -1 or items.size, and for an entry that is
     * not a request.
     */
    fun getRequestAt(position: Int): RequestModel? {
        return if(position < 0 || position >= items.size){
             null
        }else if(items[position] !is RequestModel)
            null
        else
            items[position] as RequestModel
    }

}
