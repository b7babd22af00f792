/*
 * Shows a paged, pull-to-refresh list of mod collections, optionally limited to one user, and
 * routes taps either to a collection's detail screen or to its creator's profile. The base
 * fragment's hooks split the work: setupViews wires the view model's LiveData to the adapter and
 * refresh spinner, and loadData configures the list, swipe refresh and pagination. The pagination
 * helper drives paging back through the PageLoader methods getItemCount, canLoadMore and loadMore.
 * onDestroyView detaches what loadData attached.
 */
package com.cytetra.mastercraft.screen.talmeTro.browsing

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.browsing.BrowsingItemCollectionViewModel
import app.browsing.CollectionListAdapter
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import constants.ListState
import app.ext.ViewUtils
import app.ext.navigateSafely
import app.ext.navigateWithInterstitialAd
import app.image.ImageLoader
import kotlinx.coroutines.delay
import app.install.OnItemClickListener
import app.install.PageLoader

class BrowsingItemCollectionFragment : BaseFragment(), View.OnClickListener, OnItemClickListener,
    PageLoader {

    private val viewModel by viewModels<BrowsingItemCollectionViewModel>()

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Lazy, so one adapter lives as long as the fragment instance and outlasts any single view;
     * onDestroyView unhooks it from the list.
     */
    private val collectionListAdapter by lazy { CollectionListAdapter(ImageLoader.with(this), this) }

    /**
     * Each access runs findViewById again, and requireView throws when no view exists, so these
     * getters only work while the view is alive.
     */
    private val swipeRefresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    private val titleText get() = requireView().findViewById<TextView>(R.id.titleText)
    private val backButton get() = requireView().findViewById<View>(R.id.backButton)
    private val itemList get() = requireView().findViewById<RecyclerView>(R.id.item_list)

    override fun onPreViewCreated() {
        onItemChanged(2)
        adIds = arrayOf(1)
        adPosition = 5

        // With no arguments the user id receives null; a missing "user_id" key gives -1.
        viewModel.userId = arguments?.getLong("user_id", -1)
    }

    override fun setupViews() {
        // Nothing loaded yet: refresh shortly after the view is shown
        if (viewModel.resultsLiveData.value.isNullOrEmpty()) {
            // The delayed refresh runs only once the view lifecycle is started, and it is
            // cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                delay(300)
                viewModel.refresh()
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner, {
            swipeRefresh.isRefreshing = it == ListState.REFRESHING
        })

        // Any list delivery clears the spinner, even if uiState still reads REFRESHING, and the
        // adapter is told whether the list was refreshing and whether more pages remain.
        viewModel.resultsLiveData.observe(viewLifecycleOwner, { list ->
            collectionListAdapter.updateList(
                list,
                viewModel.uiState.value == ListState.REFRESHING,
                viewModel.hasMore()
            )
            swipeRefresh.isRefreshing = false
        })
    }

    override fun loadData() {
        titleText.text = getString(R.string.libs_menu_browsing_collection)
        backButton.setOnClickListener(this)

        // Change animations are turned off so rows rebound with new data redraw in place.
        itemList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        setupAdapter(itemList, collectionListAdapter)
        swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
        // The returned listener is kept so onDestroyView can remove it from the list.
        scrollListener = ViewUtils.setupPagination(itemList, this)
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // Clicks on anything that is not a collection are ignored.
        val selectedCollection = item as? ModCollectionModel ?: return
        when (action) {
            // Action 3 is a tap on the creator, opening their profile instead of the collection.
            3 -> {
                AnalyticsTracker.trackEvent("user_item_pr")
                navigateSafely(
                    R.id.action_open_user_profile_dialog,
                    bundleOf("user" to selectedCollection.createdBy)
                )
            }
            else -> {
                AnalyticsTracker.trackEvent(
                    "select_collection",
                    source = source.toString(),
                    itemIndex = position,
                    itemName = selectedCollection.name,
                    itemId = selectedCollection.id.toString()
                )
                // The detail screen receives the whole collection model under "collection".
                navigateWithInterstitialAd(
                    R.id.action_open_mod_collection_detail,
                    bundleOf("collection" to selectedCollection)
                )
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back button is handled; clicks on other views do nothing.
            R.id.backButton -> findNavController().navigateUp()
        }
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun getItemCount(): Int {
        return collectionListAdapter.itemCount
    }

    /**
     * This stops the scroll listener from asking for a new page while a load or refresh is already
     * running.
     */
    override fun canLoadMore(): Boolean {
        // More pages load only while the view model reports more and the list is neither
        // loading more nor refreshing.
        return viewModel.hasMore() && viewModel.uiState.value != ListState.LOADING_MORE && viewModel.uiState.value != ListState.REFRESHING
    }

    /**
     * The adapter outlives the view, so it is detached from the old RecyclerView before super
     * runs, and the scroll and refresh callbacks are cleared as well.
     */
    override fun onDestroyView() {
        scrollListener?.apply {
            itemList?.removeOnScrollListener(this)
        }
        itemList?.adapter = null
        swipeRefresh?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_browsing_item_collections

}
