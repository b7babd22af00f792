/*
 * Shows related mod items in a horizontal strip and shows a progress spinner while the list is
 * empty. The init block puts a snap helper, a horizontal layout manager and a lazily created
 * ModItemStripAdapter on the row's RecyclerView. bindRelated pushes new items only when they
 * differ, toggles the spinner based on the adapter's contents and restores a saved scroll position
 * when one is given.
 */
package app.mod.holder

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.ext.hide
import app.ext.show
import app.mod.adapter.ModItemStripAdapter
import app.ui.snap.ScrollSnapHelper
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel

class RelatedSectionHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.ViewHolder(parent) {

    /**
     * Accessed in init, so it is in fact created with the holder, before the first bind.
     */
    private val relatedAdapter: ModItemStripAdapter by lazy {
        ModItemStripAdapter(glideRequests, onItemClickListener, 6)
    }

    fun bindRelated(
        relatedItems: List<ModItemModel>,
        recyclerViewState: Parcelable?
    ) {
        // The equality check avoids resetting the adapter when the same list is bound again.
        if (relatedAdapter.items != relatedItems) {
            relatedAdapter.setItems(relatedItems)
        }
        // Checks the adapter's items rather than the argument, so the spinner follows what the
        // adapter holds.
        if (relatedAdapter.items.isEmpty()) {
            itemView.findViewById<ProgressBar>(R.id.progressBar).show()
        } else {
            itemView.findViewById<ProgressBar>(R.id.progressBar).hide()
        }
        // A null state keeps the current scroll position. A saved one is restored after the items
        // are set, so the strip returns to where it was.
        if (recyclerViewState != null) {
            itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.onRestoreInstanceState(
                recyclerViewState
            )
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): RelatedSectionHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_mod_detail_related_section, parent, false
            )
            return RelatedSectionHolder(view, glideRequests, onItemClickListener)
        }
    }

    init {
        val scrollSnapHelper = ScrollSnapHelper()
        scrollSnapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.recyclerView))
        itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Attaching the adapter here means the strip is fully wired before the first bind.
        itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = relatedAdapter
    }
}
