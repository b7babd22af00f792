/*
 * Renders a collection's detail screen as a fixed list of seven rows, one per view type, in the
 * order of itemTypes. updateCollection diffs the old and new collection with
 * ModCollectionDetailDiffCallback over itemTypes, stores the new one, then replays the diff
 * through AdapterUpdateCallback, which turns each event into adapter notify calls. setComments
 * fills a separate comment list and refreshes only the comments row. onBindViewHolder picks a bind
 * method by holder class, and each bind method reads the shared collection and comments fields, so
 * rebinds always show the latest stored data.
 */
package app.talmetro

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.OnItemClickListener
import app.analytics.Logger
import app.ui.collection.CommentViewHolder
import app.ui.collection.ImageViewHolder
import app.ui.collection.DescriptionViewHolder
import app.ui.collection.ItemsViewHolder
import app.ui.collection.StatisticViewHolder
import app.ui.collection.TagsViewHolder
import app.ui.collection.CollectionTitleViewHolder
import app.ui.holders.LoadMoreItemViewHolder
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.cover
import com.cytetra.mastercraft.repository.model.getAvatar

class CollectionDetailAdapter(private val glideRequests: RequestManager, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids. getItemViewType returns them and onCreateViewHolder switches on them, so each
     * value must stay distinct.
     */
    companion object {
        const val COVER = 1
        const val TITLE = 2
        const val STATS = 3
        const val DESCRIPTION = 4
        const val COMMENTS = 5
        const val ITEMS = 6
        const val TAGS = 7
    }

    /**
     * Null until updateCollection runs. The cover, title, stats and items binders then return
     * early and leave their holder untouched, while description and tags pass the nulls on to
     * their holders.
     */
    private var collection: ModCollectionModel? = null

    /**
     * This order is the on-screen row order, and it also defines the positions
     * ModCollectionDetailDiffCallback compares.
     */
    private val itemTypes = arrayListOf(
        COVER,
        TITLE,
        STATS,
        ITEMS,
        DESCRIPTION,
        TAGS,
        COMMENTS
    )

    /**
     * Owned by the adapter. setComments copies into it, and bindComments hands this same list
     * instance to the holder.
     */
    private val comments = arrayListOf<CommentModel>()

    /**
     * The count is always seven, whether or not a collection is loaded; rows for a missing
     * collection are simply bound with nothing or nulls.
     */
    override fun getItemCount(): Int {
        return itemTypes.size
    }

    /**
     * A position is an index into itemTypes, so position 3 gives ITEMS and position 6 gives
     * COMMENTS.
     */
    override fun getItemViewType(position: Int): Int {
        return itemTypes[position]
    }

    fun bindItems(holder: ItemsViewHolder, position: Int) {
        collection?.let {
            holder.bindItems(it)
        }
    }


    fun bindCover(holder: ImageViewHolder, position: Int) {
        val collection = collection ?: return

        holder.bindCover(collection.cover())
    }

    fun bindStats(holder: StatisticViewHolder, position: Int) {
        val collection = collection ?: return

        // hasPublic is compared with true, so null counts as not public, and a null items list
        // reports 0 items.
        holder.bindStatistics(
            collection.id,
            collection.hasPublic == true,
            collection.liked,
            collection.likeNum,
            collection.shareNum,
            collection.getNum,
            collection.items?.size ?: 0
        )
    }

    fun bindDescription(holder: DescriptionViewHolder, position: Int) {
        holder.bindDescription(collection?.description, collection?.createdBy)
    }


    fun bindComments(holder: CommentViewHolder, position: Int) {
        holder.bindComments(comments)
    }

    fun bindTitleAndUser(holder: CollectionTitleViewHolder, position: Int) {
        val collection = collection ?: return

        holder.bind(collection.name, collection.createdBy?.displayName, collection.createdBy?.getAvatar())
    }

    fun bindTags(holder: TagsViewHolder, position: Int) {
        holder.bindTags(collection?.tags, collection?.createdBy)
    }

    /**
     * Null or empty input is ignored and the current comments are kept, so this method can never
     * clear the list.
     */
    fun setComments(comments: List<CommentModel>?) {
        if (comments.isNullOrEmpty()) {
            return
        }

        // List equality compares elements in order, so passing the same comments again skips the
        // copy and the rebind.
        if (this.comments == comments) {
            return
        }

        this.comments.clear()
        this.comments.addAll(comments)

        // Only the comments row is rebound; with the current itemTypes order that is position 6.
        notifyItemChanged(itemTypes.indexOf(COMMENTS))
    }

    fun updateCollection(newCollection: ModCollectionModel?) {
        // Old and new collections are passed to the callback explicitly. The field is assigned
        // before dispatch, so the rebinds that dispatch triggers read the new collection rather
        // than the old one.
        val diff = DiffUtil.calculateDiff(ModCollectionDetailDiffCallback(itemTypes, this.collection, newCollection))
        this.collection = newCollection

        diff.dispatchUpdatesTo(updateCallback)
    }

    /**
     * Created on the first updateCollection call and reused for every later diff.
     */
    private val updateCallback by lazy {
        AdapterUpdateCallback(this)
    }

    /**
     * Dispatch goes by holder class, not by view type. A holder that matches none of these classes
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            bindCover(holder, position)
        } else if (holder is CollectionTitleViewHolder) {
            bindTitleAndUser(holder, position)
        } else if (holder is StatisticViewHolder) {
            bindStats(holder, position)
        } else if (holder is ItemsViewHolder) {
            bindItems(holder, position)
        } else if (holder is DescriptionViewHolder) {
            bindDescription(holder, position)
        } else if (holder is TagsViewHolder) {
            bindTags(holder, position)
        } else if (holder is CommentViewHolder) {
            bindComments(holder, position)
        }
    }

    /**
     * Each view type builds its own holder. Only the holders that load images receive
     * glideRequests, and every holder receives the click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            COVER -> {
                ImageViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            TITLE -> {
                CollectionTitleViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            STATS -> {
                StatisticViewHolder.create(parent, onItemClickListener)
            }
            ITEMS -> {
                ItemsViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            DESCRIPTION -> {
                DescriptionViewHolder.create(parent, onItemClickListener)
            }
            COMMENTS -> {
                CommentViewHolder.create(parent, glideRequests, onItemClickListener)
            }
            TAGS -> {
                TagsViewHolder.create(parent, onItemClickListener)
            }
            else -> {
                LoadMoreItemViewHolder.create(parent)
            }
        }
    }

    /**
     * Receives DiffUtil's list updates, logs each one, and forwards it to the adapter as the
     * matching notify call.
     */
    class AdapterUpdateCallback(private val adapter: CollectionDetailAdapter) : ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            Logger.debug("--> Detail:onChanged: $position | $count")
            // A count above 1 becomes a range change; a count of exactly 1 becomes a single-item
            // change.
            if (count > 1) {
                adapter.notifyItemRangeChanged(position, count)
            } else {
                adapter.notifyItemChanged(position)
            }
        }

        override fun onInserted(position: Int, count: Int) {
            Logger.debug("--> Detail:onInserted: $position | $count")
            if (count > 1) {
                // With a multi-row insert reported at or past the end of itemTypes (position 7 or
                // more), the whole list is refreshed.
                if (position >= adapter.itemTypes.size) {
                    adapter.notifyDataSetChanged()
                } else {
                    // Otherwise the range starts one past the reported position, so onInserted(2,
                    // 3) notifies insertion at positions 3 to 5.
                    adapter.notifyItemRangeInserted(position + 1, count)
                }
            } else {
                // A single insert at position 0 is notified as an insert; at any other position it
                // is notified as a change of that row.
                if (position == 0) {
                    adapter.notifyItemInserted(position)
                } else {
                    adapter.notifyItemChanged(position)
                }
            }
        }

        /**
         * Removals are forwarded unchanged, as a range when count is above 1 and as a single item
         * otherwise.
         */
        override fun onRemoved(position: Int, count: Int) {
            Logger.debug("--> Detail:onRemoved: $position | $count")
            if (count > 1) {
                adapter.notifyItemRangeRemoved(position, count)
            } else {
                adapter.notifyItemRemoved(position)
            }
        }

        /**
         * Moves are forwarded unchanged.
         */
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Logger.debug("--> Detail:onMoved: $fromPosition | $toPosition")
            adapter.notifyItemMoved(fromPosition, toPosition)
        }
    }
}
