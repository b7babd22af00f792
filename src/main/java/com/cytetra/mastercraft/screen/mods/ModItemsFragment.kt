/*
 * Shows a paged, pull-to-refresh list of mod items in one of three modes picked from the fragment
 * arguments: a fixed items url, an items page url, or a category or user listing. onPreViewCreated
 * copies the arguments into ModItemsViewModel and logs the screen. loadData sets the title, list
 * and buttons for the mode, and setupViews subscribes to the view model's LiveData and starts a
 * first load when nothing is cached. Loaded lists flow from resultsLiveData into the adapter,
 * scrolling pages through the PageLoader methods, and sort choices and item taps come back through
 * onItemClick.
 */
package com.cytetra.mastercraft.screen.mods

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseBottomSheetFragment
import app.base.BaseFragment
import app.ext.ViewUtils
import androidx.navigation.fragment.findNavController
import app.ext.hide
import app.ext.navigateWithInterstitialAd
import app.ext.show
import app.ext.showToast
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.install.PageLoader
import app.mods.ModItemsAdapter
import app.mods.ModItemsViewModel
import dialog.SortPickerDialog
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import constants.LegacySortOrderMapper
import constants.ListState
import kotlinx.coroutines.delay

class ModItemsFragment : BaseFragment(), OnItemClickListener, View.OnClickListener,
    PageLoader {

    /**
     * Scoped to this fragment, so the items, sort order and list state outlive view recreation,
     * which lets setupViews skip reloading when results already exist.
     */
    private val viewModel by viewModels<ModItemsViewModel>()

    /**
     * Built once per fragment instance. onDestroyView detaches it from the RecyclerView and
     * loadData attaches it again to the new view.
     */
    private val adapter by lazy {
        ModItemsAdapter(ImageLoader.with(this), this)
    }

    private var sortDialog: BaseBottomSheetFragment? = null
    var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Each getter runs requireView().findViewById on every access, so it throws when the fragment
     * has no view.
     */
    private val swipeRefresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
    private val imageViewBack get() = requireView().findViewById<View>(R.id.image_view_back)
    private val titleView get() = requireView().findViewById<TextView>(R.id.title_view)
    private val itemList get() = requireView().findViewById<RecyclerView>(R.id.item_list)
    private val btnSort get() = requireView().findViewById<View>(R.id.btn_sort)
    private val btnSaveAll get() = requireView().findViewById<View>(R.id.btn_save_all)
    private val sortLabel get() = requireView().findViewById<TextView>(R.id.sort_label)

    override fun onPreViewCreated() {
        adType = 2
        adIds = arrayOf(1)
        adPosition = 5

        viewModel.itemsUrl = arguments?.getString("items_url")
        viewModel.itemsPageUrl = arguments?.getString("items_page_url")
        viewModel.title = arguments?.getString("name")

        // Without any url the list is opened for a category or a user
        if (viewModel.itemsUrl.isNullOrBlank() && viewModel.itemsPageUrl.isNullOrBlank()) {
            val catId = arguments?.get("cat_id") as Int?
            // A missing "user_id" argument defaults to -1, and that value is stored in userId as
            // given.
            val userId = arguments?.getLong("user_id", -1)
            viewModel.userId = userId
            // Reached only when neither "items_url" nor "items_page_url" is set, so the inner
            // check repeats a condition already known to be true; the error path runs when the
            // view model has no user and the "cat_id" lookup gave null.
            if (!viewModel.hasUserId() && catId == null) {
                if (viewModel.itemsUrl.isNullOrBlank() && viewModel.itemsPageUrl.isNullOrBlank()) {
                    AnalyticsTracker.trackScreen(requireActivity(), screenName)
                    showAlertMessage("Sorry! We could not found your item. Please try again later.")
                    return
                }
            }
            // The sort order is only set in category or user mode and falls back to "newest" when
            // no "type" argument is given.
            viewModel.sortOptionLiveData.value = arguments?.getString("type") ?: "newest"
            viewModel.categoryName = arguments?.getString("name")
            viewModel.categoryId = catId

            // A null category name is logged as "items-installed", and a null catId gives a null
            // id.
            AnalyticsTracker.trackScreen(
                requireActivity(),
                screenName,
                id = catId?.toString(),
                name = viewModel.categoryName ?: "items-installed"
            )
            return
        }

        // In url mode the id is itemsUrl, which is null when only "items_page_url" was passed.
        AnalyticsTracker.trackScreen(
            requireActivity(),
            screenName,
            id = viewModel.itemsUrl,
            name = viewModel.title
        )
    }

    override fun setupViews() {
        // Both the 300 ms wait and the reload only happen when resultsLiveData is null or empty.
        // The spinner started here is turned off by onItemsLoaded when results arrive.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            if (viewModel.resultsLiveData.value.isNullOrEmpty()) {
                delay(300)
                viewModel.reloadItems()
                swipeRefresh.isRefreshing = true
            }
        }
        viewModel.uiState.observe(viewLifecycleOwner, ::onStatusChanged)
        viewModel.resultsLiveData.observe(viewLifecycleOwner, ::onItemsLoaded)
        viewModel.sortOptionLiveData.observe(viewLifecycleOwner, ::onSortChanged)
    }

    override fun loadData() {
        imageViewBack.setOnClickListener(this)

        var titleText: String?
        if (viewModel.itemsUrl.isNullOrBlank() && viewModel.itemsPageUrl.isNullOrBlank()) {
            titleText = if (viewModel.hasUserId()) {
                arguments?.getString("name")
            } else {
                viewModel.categoryName
            }
            titleView.text = titleText
        } else {
            titleText = viewModel.title ?: "Items"
            titleView.text = titleText
        }

        itemList.layoutManager = LinearLayoutManager(context)
        (itemList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        setupAdapter(itemList, adapter)

        swipeRefresh.setOnRefreshListener(::onRefreshRequested)

        // The returned listener is kept so onDestroyView can unregister it from the RecyclerView.
        scrollListener = ViewUtils.setupPagination(itemList, this)

        // With items_url set, only Save All is shown. With no page url and no user, only Sort is
        // shown. Any other case, such as a user listing, hides both.
        if (!viewModel.itemsUrl.isNullOrBlank()) {
            btnSort.hide()
            btnSaveAll.show()
            btnSaveAll.setOnClickListener(this)
        } else if (viewModel.itemsPageUrl.isNullOrBlank() && !viewModel.hasUserId()) {
            btnSaveAll.hide()
            btnSort.show()
            btnSort.setOnClickListener(this)
        } else {
            btnSaveAll.hide()
            btnSort.hide()
        }
    }


    private fun onItemsLoaded(items: List<Any>?) {
        // Tells the adapter whether this list came from a refresh and whether more pages remain,
        // read at the moment the results arrive.
        adapter.updateList(items, viewModel.uiState.value == ListState.REFRESHING, viewModel.hasMore())
        swipeRefresh.isRefreshing = false
    }

    private fun onStatusChanged(status: ListState?) {
    }

    private fun onRefreshRequested() {
        viewModel.reloadItems()
    }

    private fun onSortChanged(sortOrder: String?) {
        sortLabel.text = when (sortOrder) {
            "most_liked" -> getString(R.string.sort_by_top_like)
            "most_downloaded" -> getString(R.string.sort_by_top_download)
            else -> getString(R.string.sort_by_newest)
        }
    }

    private fun showSaveAllDialog() {
        val title = getString(R.string.title_alert_save_all_items)
        val message = getString(R.string.message_alert_save_all_items)
        showAlert(
            title,
            message,
            { _, _ ->
                viewModel.saveAllItems()
                // The toast is shown as soon as saveAllItems returns, without waiting on any
                // result.
                context?.showToast("Saved")
            }, { _, _ -> }
        )
    }

    private fun showSortPicker() {
        val status = viewModel.uiState.value
        // The picker is refused while a refresh or a page load is running, so the sort order
        // cannot change under an active request.
        if (status == ListState.REFRESHING || status == ListState.LOADING_MORE) return
        // Dismissing the old dialog first keeps at most one picker open. Keeping the reference
        // lets a sort pick and onDestroyView close it.
        sortDialog?.dismissAllowingStateLoss()
        sortDialog = SortPickerDialog.newInstance(this).also {
            it.show(childFragmentManager, "mods-sort-picker")
        }
    }

    override fun getItemCount(): Int =
        viewModel.resultsLiveData.value?.size ?: 0

    /**
     * Both in-flight states are excluded, so a fast scroll cannot start a second page request
     * while one is still pending.
     */
    override fun canLoadMore(): Boolean =
        viewModel.hasMore() &&
                viewModel.uiState.value != ListState.LOADING_MORE &&
                viewModel.uiState.value != ListState.REFRESHING

    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // Besides item taps from the adapter, the sort picker is created with this fragment as its
        // listener, and its choice arrives here as a plain string.
        when (item) {
            is ModItemModel -> {
                AnalyticsTracker.trackEvent(
                    "select_item",
                    source?.toString(),
                    position,
                    itemName = item.name,
                    itemId = item.id.toString()
                )
                // The tapped model is handed to the detail screen under the "mod_item" key.
                navigateWithInterstitialAd(R.id.action_open_mod_detail, bundleOf("mod_item" to item))
            }
            "newest", "top-down", "top-like" -> {
                sortDialog?.dismissAllowingStateLoss()
                // The picker's string is passed through LegacySortOrderMapper before it is stored.
                // The following reload restarts the list from scratch in the new order.
                viewModel.sortOptionLiveData.value = LegacySortOrderMapper.toLegacySortOrder(item as String)
                viewModel.reloadItems()
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view or an unknown id falls through and does nothing.
        when (view?.id) {
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.btn_sort -> showSortPicker()
            R.id.btn_save_all -> showSaveAllDialog()
        }
    }

    override fun onDestroyView() {
        // Unhooking the scroll listener, adapter and refresh listener drops the references they
        // hold to the destroyed view, and the open dialog is closed before the base class tears
        // the view down.
        scrollListener?.let { itemList?.removeOnScrollListener(it) }
        itemList?.adapter = null
        swipeRefresh?.setOnRefreshListener(null)
        sortDialog?.dismissAllowingStateLoss()

        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_mod_items
}
