/*
 * Shows the home list of HomeViewModel items in a RecyclerView through HomeItemAdapter and turns
 * uiState into a refresh spinner or an error layout. The fragment is also the adapter's click
 * listener and position source: onItemClick() picks a navigation target from the tap's source
 * number and item type, and originalPositionAt() maps adapter positions through the inherited
 * toOriginalPosition(). The view model, image loader and adapter live on the fragment rather than
 * the view. That is why setupViews() and loadData() check for existing items, layout manager and
 * adapter before creating them. onDestroyView() unbinds the visible holders before detaching the
 * adapter, and releaseDialog() runs on both view and fragment teardown.
 */
package com.cytetra.mastercraft.screen.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.adapters.HomeItemAdapter
import app.analytics.AnalyticsTracker
import app.base.BaseBottomSheetFragment
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.HomeItemModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.UserModel
import constants.ListState
import constants.SortOrderMapper
import app.ext.isNetworkAvailable
import app.ext.navigateSafely
import app.ext.navigateWithInterstitialAd
import app.ext.showToast
import home.HomeViewModel
import app.image.ImageBindings
import app.image.ImageLoader
import app.install.PositionSource
import app.install.OnItemClickListener
import app.ext.show
import app.ext.hide

class HomeFragment : BaseFragment(), OnItemClickListener, PositionSource {

    /**
     * Scoped to the fragment, not its view, so items can still be present when the view is
     * recreated.
     */
    private val viewModel by viewModels<HomeViewModel>()
    private val glideRequests by lazy { ImageLoader.with(this) }
    private var dialog: BaseBottomSheetFragment? = null

    /**
     * Lazy and held on the fragment, so the same adapter instance is reattached after each view
     * recreation.
     */
    private val listAdapter by lazy { HomeItemAdapter(glideRequests, this, this) }

    override fun getLayoutId() = R.layout.fragment_home

    override fun onPreViewCreated() {
        // Ad ids 4 and 8 are registered along with position 5; originalPositionAt() and the unbind
        // loop in onDestroyView() read them back through toOriginalPosition().
        onItemChanged(1)
        adIds = arrayOf(4, 8)
        adPosition = 5
    }

    override fun setupViews() {
        // Set up error state rendering and auto-refresh
        if (viewModel.items.value.isNullOrEmpty()) {
            // Only an empty or missing list triggers a load. A view recreated with items already
            // held keeps them without refreshing.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = true
            viewModel.refresh()
        }
        // A state outside the listed ones falls into the empty else branch and leaves the spinner
        // and error layout as they were.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                ListState.DONE, ListState.NONE -> {
                    view?.findViewById<View>(R.id.layout_error)!!.hide()

                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = false
                }
                ListState.ERROR_INTERNET_CONNECTION -> {
                    renderErrorState()
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = false
                }
                ListState.LOADING, ListState.REFRESHING -> {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = true
                }
                else -> {
                }
            }
        }

        // Show the loaded items
        viewModel.items.observe(viewLifecycleOwner) { categories ->
            if (!categories.isNullOrEmpty()) {
                // A null or empty list is ignored, so the last submitted items stay on screen.
                view?.findViewById<View>(R.id.layout_error)!!.hide()
                listAdapter.submitItems(categories)
            }
        }
    }

    override fun loadData() {
        // Pull to refresh reloads the items
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setOnRefreshListener { viewModel.refresh() }

        // Configure recycler view
        if (view?.findViewById<RecyclerView>(R.id.viewList)!!.layoutManager == null) {
            view?.findViewById<RecyclerView>(R.id.viewList)!!.layoutManager = LinearLayoutManager(context)
        }
        if (view?.findViewById<RecyclerView>(R.id.viewList)!!.adapter == null) {
            setupAdapter(view?.findViewById<RecyclerView>(R.id.viewList)!!, listAdapter)
        }
    }

    /**
     * A full-page error is shown only when there are no items. When connected it shows the
     * maintenance text, and when offline it shows the network text. When items exist, an offline
     * state only raises a toast, and a connected error shows nothing.
     */
    private fun renderErrorState() {
        val isConnected = requireContext().isNetworkAvailable()

        val items = viewModel.items.value

        if (items.isNullOrEmpty()) {
            ImageBindings.helper.loadResource(
                glideRequests,
                R.drawable.ic_maintenance,
                view?.findViewById<ImageView>(R.id.image_view_error)
            )
            view?.findViewById<View>(R.id.layout_error)!!.show()
            if (isConnected) {
                view?.findViewById<TextView>(R.id.text_view_error_title)!!.text = getString(R.string.error_server_is_maintenance_title)
                view?.findViewById<TextView>(R.id.text_view_error_message)!!.text = getString(R.string.error_server_is_maintenance_ms)
            } else {
                view?.findViewById<TextView>(R.id.text_view_error_title)!!.text = getString(R.string.error_network_title)
                view?.findViewById<TextView>(R.id.text_view_error_message)!!.text =
                    "Connection error. Unable to connect with the server. Please check your internet connection and try again!"
            }
        } else {
            if (!isConnected) {
                requireContext().showToast(
                    "Connection error. Unable to connect with the server. Please check your internet connection and try again!"
                )
            }
        }
    }

    /**
     * Returns null whenever toOriginalPosition() has no mapping for the position.
     */
    override fun originalPositionAt(position: Int): Int? {
        return toOriginalPosition(position)
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // Branch order matters. A source-4 tap is handled first even when the item is a
        // ModItemModel, and any other ModItemModel tap opens mod detail whatever its source.
        when {
            // Once the source is 4 the when is finished: an item that is neither a
            // ModCollectionModel nor a HomeItemModel does nothing and never reaches the later
            // branches.
            source == 4 -> {
                if (item is ModCollectionModel) {
                    AnalyticsTracker.trackEvent("select_collection", source.toString(), position, null, item.name, item.id.toString())
                    navigateWithInterstitialAd(
                        R.id.action_open_mod_collection_detail, bundleOf(
                            "collection" to item
                        )
                    )
                } else if (item is HomeItemModel) {
                    AnalyticsTracker.trackEvent("select_collection", source.toString(), position, null, null, null, null, item.title, item.type)
                    navigateWithInterstitialAd(
                        R.id.action_open_browsing_item_collections
                    )
                }
            }
            // source may be null here, so the analytics call receives a null source string.
            item is ModItemModel -> {
                AnalyticsTracker.trackEvent("select_item", source?.toString(), position, null, item.name, item.id.toString())
                navigateWithInterstitialAd(
                    R.id.action_open_mod_detail,
                    bundleOf(
                        "mod_item" to item
                    )
                )
            }
            // A HomeItemModel from any source other than 3 or 4 matches no branch and is ignored.
            source == 3 && item is HomeItemModel -> {
                // Takes the category from the first child item. If items is null or empty, or its
                // first entry is null, catId is null.
                val catId = item.items?.firstOrNull()?.catId
                AnalyticsTracker.trackEvent("select_item", source.toString(), null, null, null, null, null, item.title, item.type)
                navigateWithInterstitialAd(
                    R.id.action_open_mod_items,
                    bundleOf(
                        "cat_id" to catId,
                        "name" to item.title,
                        "type" to item.dataType?.let {
                            // When dataType is null, the "type" entry is put into the bundle as
                            // null.
                            SortOrderMapper.toSortOrder(
                                it
                            )
                        },
                        "items_url" to item.seeAllListApi,
                        "items_page_url" to item.seeAllPageApi
                    )
                )
            }
            // Category taps always open the list with the fixed "most_downloaded" type.
            source == 2 && item is CategoryModel -> {
                AnalyticsTracker.trackEvent("select_item", source.toString(), null, null, null, null, null, item.name, item.id.toString())
                navigateWithInterstitialAd(
                    R.id.action_open_mod_items,
                    bundleOf(
                        "cat_id" to item.id,
                        "name" to item.name,
                        "type" to "most_downloaded"
                    )
                )
            }
            // This is the only branch that uses navigateSafely instead of
            // navigateWithInterstitialAd.
            source == 5 && item is UserModel -> {
                AnalyticsTracker.trackEvent("user_item_pr")
                navigateSafely(
                    R.id.action_open_user_profile_dialog,
                    bundleOf(
                        "user" to item
                    )
                )
            }
        }
    }

    /**
     * releaseDialog() has already run in onDestroyView(). A second call only meets null safe-calls
     * and does nothing.
     */
    override fun onDestroy() {
        releaseDialog()
        super.onDestroy()
    }

    /**
     * Unbinding happens while the adapter is still attached; it is detached only at the end of
     * this method.
     */
    override fun onDestroyView() {
        // Unbind the visible view holders first
        view?.findViewById<RecyclerView>(R.id.viewList)!!.layoutManager?.let {
            // The range includes itemCount, so it goes one past the last position; that lookup
            // finds no holder and is skipped. Only holders still on screen get unbound, using
            // toOriginalPosition(index), or -1 when there is none, as the item type.
            for (i in 0..it.itemCount) {
                (view?.findViewById<RecyclerView>(R.id.viewList)!!.findViewHolderForAdapterPosition(i))?.let { viewHolder ->
                    val itemType = toOriginalPosition(i) ?: -1
                    listAdapter.unbind(viewHolder, itemType)
                }
            }
        }

        // Clearing the listener drops the lambda that calls into the view model from the view
        // being destroyed.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setOnRefreshListener(null)

        // Clear Glide resources for the parent view
        view?.let { glideRequests.clear(it) }

        releaseDialog()

        // Detaching leaves the adapter null, so loadData() attaches listAdapter again when a new
        // view is created.
        view?.findViewById<RecyclerView>(R.id.viewList)!!.adapter = null
        super.onDestroyView()
    }

    /**
     * The click listener is cleared before dismissing, and dismissAllowingStateLoss() also works
     * after the state has been saved.
     */
    private fun releaseDialog() {
        this.dialog?.itemClickListener = null
        this.dialog?.dismissAllowingStateLoss()
        this.dialog = null
    }

}
