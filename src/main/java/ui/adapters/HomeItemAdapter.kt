/*
 * Feeds the home screen's RecyclerView from a list of HomeItemModel, choosing a view type from
 * each item's type string. submitItems replaces the list and triggers a full rebind.
 * onCreateViewHolder builds the matching holder and onBindViewHolder binds it. When a row is
 * recycled, the scroll state of its horizontal list is saved under a key built from the item and
 * its position. That saved state is handed back when a banner, collection or list row at the same
 * key is bound again.
 */
package ui.adapters

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.PositionSource
import app.install.OnItemClickListener
import app.ui.holders.PromotionBannerViewHolder
import app.ui.holders.UnknownViewHolder
import app.ui.home.BannerHolder
import app.ui.home.CollectionHolder
import app.ui.home.HeaderViewHolder
import app.ui.home.PopularSectionViewHolder
import app.ui.home.TopCategoryHolder
import app.ui.home.UserSectionViewHolder
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.HomeItemModel

class HomeItemAdapter(
    val glideRequests: RequestManager,
    private val clickListener: OnItemClickListener,
    val positionSource: PositionSource,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HomeItemModel>()
    /**
     * Keys come from stateKey. Values are layout-manager states saved in saveLayoutState, and a
     * value may be null when the row's list had no layout manager.
     */
    private val savedLayoutStates = mutableMapOf<String, Parcelable?>()

    private fun bindBanner(holder: BannerHolder, position: Int) {
        holder.bind(items[position], savedLayoutStates[stateKey(position)])
    }

    private fun bindCollection(holder: CollectionHolder, position: Int) {
        holder.bind(items[position], savedLayoutStates[stateKey(position)])
    }

    private fun bindHeader(holder: HeaderViewHolder, position: Int) {
        holder.bind(items[position])
    }

    private fun bindList(holder: PopularSectionViewHolder, position: Int) {
        holder.bind(
            items[position],
            savedLayoutStates[stateKey(position)]
        )
    }

    private fun bindTopUser(holder: UserSectionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    private fun stateKey(position: Int): String {
        // Combines the item's hashCode with its position. For example, hash 42 at position 3 gives
        // "42_3". A saved state is therefore found again only when an item with the same hashCode
        // sits at the same position.
        return items[position].hashCode().toString() + "_" + position
    }

    private fun saveLayoutState(holder: RecyclerView.ViewHolder, position: Int) {
        // The position comes from positionSource and may fall outside the current items.
        if (position < 0 || position >= items.size) return
        // Only rows whose view contains R.id.item_list save anything. Other holders are skipped
        // without a lookup key being built.
        val horizontalRv = holder.itemView.findViewById<RecyclerView>(R.id.item_list)
        if (horizontalRv != null) {
            val key = stateKey(position)
            savedLayoutStates[key] = horizontalRv.layoutManager?.onSaveInstanceState()
        }
    }

    fun submitItems(list: List<HomeItemModel>?) {
        // A null or empty list keeps the current items on screen instead of clearing them.
        if (list.isNullOrEmpty()) return

        items.clear()
        items.addAll(list)
        // Every row is rebound, so each bind reads savedLayoutStates again under its current key.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // An unrecognised type string yields -1. No constant equals -1, so onCreateViewHolder
        // falls through to UnknownViewHolder. The string "108" maps to AdBanner, whose value is
        // also 108.
        return when (item.type) {
            "header" -> Header
            "banner" -> Banner
            "top-cat" -> TopCategory
            "list" -> Section
            "collection" -> Collection
            "top-user" -> UserSection
            "108" -> AdBanner
            else -> -1
        }
    }

    /**
     * TopCategoryHolder and UnknownViewHolder match no branch, so they are created but never bound
     * here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds each kind of view holder
        when (holder) {
            is PopularSectionViewHolder -> bindList(holder, position)
            is BannerHolder -> bindBanner(holder, position)
            is HeaderViewHolder -> bindHeader(holder, position)
            is CollectionHolder -> bindCollection(holder, position)
            is UserSectionViewHolder -> bindTopUser(holder, position)
            is PromotionBannerViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Header -> HeaderViewHolder.create(parent)
            Banner -> BannerHolder.create(parent, glideRequests, clickListener)
            // Unlike the image-bearing rows, this holder receives no RequestManager.
            TopCategory -> TopCategoryHolder.create(parent, clickListener)
            Section -> PopularSectionViewHolder.create(parent, glideRequests, clickListener)
            Collection -> CollectionHolder.create(parent, glideRequests, clickListener)
            UserSection -> UserSectionViewHolder.create(parent, glideRequests, clickListener)
            AdBanner -> PromotionBannerViewHolder.create(parent, glideRequests)
            else -> UnknownViewHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // The holder's absolute adapter position is translated by positionSource. A null result
        // skips the state save, but the row's images are still cleared.
        val position = positionSource.originalPositionAt(holder.absoluteAdapterPosition)
        if (position != null) {
            saveLayoutState(holder, position.toInt())
        }
        // Runs after the state save, so a row's images are cleared whether or not its scroll state
        // was kept.
        glideRequests.clear(holder.itemView)
    }

    /** Lets go of a holder still on screen as when it is recycled: its row's scroll state is kept, its images cleared. */
    fun unbind(holder: RecyclerView.ViewHolder, itemType: Int) = onViewRecycled(holder)

    companion object {
        /**
         * Each value must stay distinct, because getItemViewType and onCreateViewHolder both match on these
         * constants.
         */
        val Header = 0
        val Banner = 1
        val TopCategory = 2
        val Section = 3
        val Collection = 4
        val UserSection = 5
        // Matches the "108" type string in getItemViewType, not the sequence of the other
        // constants.
        val AdBanner = 108
    }

}
