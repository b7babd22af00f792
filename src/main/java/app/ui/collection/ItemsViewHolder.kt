/*
 * Shows a collection's items in a nested list backed by a lazily built ModItemAdapter. When there
 * are no items, an empty text appears and the list and "open all" button are hidden. The add and
 * open-all buttons share this holder as their click listener, and both report event 6 with their
 * view id. The add button is shown only to the collection's creator. init sets the list's layout
 * manager once, and bindItems attaches the adapter once and submits the items on every bind.
 */
package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.talmetro.ModItemAdapter
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import app.ext.show
import app.ext.invisible

class ItemsViewHolder(
    parent: View,
    private val glideRequests: RequestManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent), View.OnClickListener {

    /**
     * One adapter per holder, created on first bind and reused on every later bind.
     */
    private val adapter: ModItemAdapter by lazy {
        ModItemAdapter(glideRequests, onItemClickListener)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager,
            onItemClickListener: OnItemClickListener
        ): ItemsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_items,
                parent,
                false
            )
            return ItemsViewHolder(view, glideRequests, onItemClickListener)
        }
    }

    init {
        // Add item
        itemView.findViewById<LinearLayout>(R.id.btn_add).setOnClickListener(this)
        // Open all items
        itemView.findViewById<LinearLayout>(R.id.btn_open_all_item).setOnClickListener(this)

        itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager = LinearLayoutManager(itemView.context)
    }

    fun bindItems(collection: ModCollectionModel) {
        // The adapter is attached only when it is not already set, so rebinding does not reset the
        // list.
        if (itemView.findViewById<RecyclerView>(R.id.item_list).adapter != adapter) {
            itemView.findViewById<RecyclerView>(R.id.item_list).adapter = adapter
        }
        adapter.submitList(collection.items)

        // For an empty list, the open-all button is hidden along with the list, so there is
        // nothing to open. The empty text takes their place.
        if (adapter.items.isEmpty()) {
            itemView.findViewById<TextView>(R.id.text_view_empty).show()
            itemView.findViewById<LinearLayout>(R.id.btn_open_all_item).invisible()
            itemView.findViewById<RecyclerView>(R.id.item_list).invisible()
        } else {
            itemView.findViewById<TextView>(R.id.text_view_empty).invisible()
            itemView.findViewById<LinearLayout>(R.id.btn_open_all_item).show()
            itemView.findViewById<RecyclerView>(R.id.item_list).show()
        }
        val user = collection.createdBy
        val session = UserSession.current()
        val addButton = itemView.findViewById<LinearLayout>(R.id.btn_add)
        // Only the collection's creator sees the add button. The comparison is by id, so a null
        // creator with no signed-in user also counts as a match.
        if (user?.id != session.user?.id) {
            addButton.invisible()
        } else {
            addButton.show()
        }
    }

    override fun onClick(view: View?) {
        // A null view maps to View.NO_ID (-1), so the listener always receives an int id.
        onItemClickListener.onItemEvent(6, view?.id ?: View.NO_ID)
    }
}
