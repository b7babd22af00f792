/*
 * Lists UserModel items and diffs updates with UserDiffCallback through BaseListAdapter. Because
 * getItemViewType always answers 100, each row is a UserViewHolder that receives the shared
 * RequestManager and click listener.
 */
package ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import app.base.BaseListAdapter
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.mod.adapter.UserDiffCallback
import app.ui.holders.LoadMoreItemViewHolder
import app.ui.home.UserViewHolder
import com.cytetra.mastercraft.repository.model.UserModel

class UserAdapter(
    val glideRequests: RequestManager,
    val onItemClickListener: OnItemClickListener
) : BaseListAdapter() {
    override fun createDiffCallback(_items: List<Any>): DiffUtil.Callback {
        // Passes the current items as the old list and _items as the new one.
        return UserDiffCallback(items, _items)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> {
                // Every item must be a UserModel, since a failed cast throws ClassCastException.
                holder.bind(items[position] as UserModel)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position is ignored, so every row gets the same type.
        return 100
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // This value must match the one returned by getItemViewType. Any other value builds
            // LoadMoreItemViewHolder.
            100 -> {
                UserViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            else -> {
                LoadMoreItemViewHolder.create(parent)
            }
        }
    }
}
