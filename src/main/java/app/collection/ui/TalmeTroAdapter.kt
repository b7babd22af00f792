package app.collection.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.image.GlideRequests
import app.install.OnItemClickListener
import app.mod.adapter.TalmeTroDiffCallback
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.ModCollectionModel

class TalmeTroAdapter(val glideRequests: GlideRequests, val onItemClickListener: OnItemClickListener) :
    BaseListAdapter() {
    /**
     * Every row reports type 100, so onCreateViewHolder always builds a TalmeTroViewHolder
     * and the load-more branch is never reached.
     */
    override fun getItemViewType(position: Int): Int {
        return 100
    }

    override fun createDiffCallback(newList: List<Any>): DiffUtil.Callback {
        return TalmeTroDiffCallback(items, newList)
    }

    /**
     * Holders of any other type are left unbound, and a non-ModCollectionModel item at a
     * collection row throws a ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TalmeTroViewHolder) {
            holder.bind(items[position] as ModCollectionModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 100) {
            TalmeTroViewHolder.create(parent, glideRequests, onItemClickListener)
        } else {
            LoadMoreItemViewHolder.create(parent)
        }
    }
}
