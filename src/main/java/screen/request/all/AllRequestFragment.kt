/*
 * Shows a paged, pull-to-refreshable list of requests held by AllRequestViewModel. setupViews
 * starts the first load only when the ViewModel has no items, then follows uiState for the spinner
 * and itemsLiveData for the list and the empty placeholder. loadData wires the RecyclerView,
 * swipe-to-refresh and scroll pagination, which calls back into canLoadMore, getItemCount and
 * loadMore. Item clicks open either the request detail or the creator's profile dialog, and
 * onDestroyView detaches the listeners and the adapter.
 */
package screen.request.all

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.base.BaseFragment
import app.ext.ViewUtils
import app.ext.hide
import app.ext.navigateSafely
import app.ext.show
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.install.PageLoader
import app.screen.request.RequestListAdapter

import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.RequestModel

import constants.ListState

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.analytics.AnalyticsTracker

class AllRequestFragment : BaseFragment(), OnItemClickListener, PageLoader {
    private val viewModel: AllRequestViewModel by viewModels()
    private val adapter by lazy {
        RequestListAdapter(
            ImageLoader.with(this),
            this
        )
    }
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * These getters look the view up through requireView() on every access, so they can only be
     * used while the fragment's view exists.
     */
    private val refreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
    private val layoutEmpty: View get() = requireView().findViewById(R.id.layout_empty)
    private val listItem: RecyclerView get() = requireView().findViewById(R.id.list_item)

    override fun onPreViewCreated() {
        onItemChanged(2)
        adIds = arrayOf(1)
        adPosition = 9
    }

    override fun setupViews() {
        // A recreated view finds items still held by the ViewModel and shows them instead of
        // fetching again.
        if (viewModel.itemsLiveData.value.isNullOrEmpty()) {
            viewModel.refresh()
        }

        // The empty placeholder is hidden during a refresh so it doesn't stay on screen over the
        // reload.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            refreshLayout.isRefreshing = state == ListState.REFRESHING
            if (state == ListState.REFRESHING) {
                layoutEmpty.hide()
            }
        }
        // When refresh() posts new items, uiState is still REFRESHING because NONE is set on the
        // next line, so the adapter is told the list was replaced; after loadMore() it is
        // LOADING_MORE, so the flag is false.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.updateList(
                items,
                viewModel.uiState.value == ListState.REFRESHING,
                viewModel.hasNext
            )
            // This stops the spinner as soon as data arrives, before uiState leaves REFRESHING.
            refreshLayout.isRefreshing = false
            // A null list is what refresh() leaves when nothing could be loaded into an empty
            // list.
            if (items.isNullOrEmpty()) {
                layoutEmpty.show()
            } else {
                layoutEmpty.hide()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_request_all
    }

    override fun loadData() {
        listItem.layoutManager = LinearLayoutManager(context)
        (listItem.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        setupAdapter(listItem, adapter)
        refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        // The returned listener is kept so onDestroyView can remove it.
        scrollListener = ViewUtils.setupPagination(listItem, this)
    }

    override fun onItemClick(
        source: Any?,
        position: Int?,
        item: Any?,
        action: Int,
    ) {
        // Clicks with no position, or with an item that isn't a RequestModel, are ignored.
        position ?: return
        val model = item as? RequestModel ?: return

        // Action 2 opens the request detail; any other action opens the creator's profile dialog.
        if (action == 2) {
            AnalyticsTracker.logEvent("request_item_selected", source?.toString(), position, title = model.title, id = model.id.toString())
            navigateSafely(R.id.action_open_request_detail, bundleOf(
                    "request" to model
                ))
        } else {
            AnalyticsTracker.logEvent("user_item_pr", source?.toString(), position, title = model.title, id = model.id.toString())

            navigateSafely(R.id.action_open_user_profile_dialog, bundleOf(
                    "user" to model.createdBy
                ))
        }
    }

    override fun onDestroyView() {
        // The cleanup runs before super.onDestroyView() while requireView() still returns the
        // view.
        scrollListener?.let { l ->
            listItem.removeOnScrollListener(l)
        }
        listItem?.adapter = null
        refreshLayout?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    override fun canLoadMore(): Boolean {
        // Scrolling can't start another load while a refresh or a page load is running, or once
        // the last page said there is no next one.
        return viewModel.hasNext && viewModel.uiState.value != ListState.REFRESHING && viewModel.uiState.value != ListState.LOADING_MORE
    }

    override fun getItemCount(): Int {
        // This is zero when nothing has loaded yet or the list was cleared to null.
        return viewModel.itemsLiveData.value?.size?:0
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    companion object {
        fun newInstance() = AllRequestFragment()
    }
}
