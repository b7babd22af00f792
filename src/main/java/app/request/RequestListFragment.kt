/*
 * Lists the user's own requests in a swipe-to-refresh RecyclerView backed by MyRequestViewModel.
 * The view model's uiState drives the refresh spinner, and its itemsLiveData replaces the adapter
 * contents wholesale, switching to an empty-state panel when there are no items. Row taps come
 * back through onItemClick and open either the request detail or the creator's profile dialog.
 * onDestroyView unhooks the adapter and the refresh listener before the view goes away.
 */
package app.request

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.ext.hide
import app.ext.navigateSafely
import app.ext.show
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.screen.request.MyRequestViewModel
import app.screen.request.RequestListAdapter
import constants.ListState
import app.analytics.AnalyticsTracker
import com.cytetra.mastercraft.R

open class RequestListFragment : BaseFragment(), OnItemClickListener {

    val viewModel by viewModels<MyRequestViewModel>()

    /**
     * Built on first use and kept for the fragment's whole life, so it outlives each view it is
     * attached to.
     */
    private val adapter by lazy {
        RequestListAdapter(ImageLoader.with(this), this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_request_own
    }

    override fun onPreViewCreated() {
        onItemChanged(2)
        // The "owned" filter also decides the empty-state text below, which uses the own-request
        // message for any filter but "followed".
        viewModel.filter = "owned"
    }

    override fun setupViews() {
        // Only an empty or unset list triggers a load, so a recreated view reuses data the view
        // model already holds.
        if (viewModel.itemsLiveData.value.isNullOrEmpty()) {
            viewModel.refresh()
        }
        viewModel.uiState.observe(viewLifecycleOwner, Observer { state ->
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.run {
                isRefreshing = state == ListState.REFRESHING
                if (state == ListState.REFRESHING) {
                    view?.findViewById<View>(R.id.layout_empty)!!.hide()
                }
            }
        })
        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { list ->
            adapter.updateList(list, true, false)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = false
            if (list.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.text_view_desc_4)!!.text = if (viewModel.filter == "followed")
                    getString(R.string.desc_no_request_item_follow)
                else
                    getString(R.string.desc_no_request_item_own)
                view?.findViewById<View>(R.id.layout_empty)!!.show()
            } else {
                view?.findViewById<View>(R.id.layout_empty)!!.hide()
            }
        })
    }

    override fun loadData() {
        view?.findViewById<RecyclerView>(R.id.list_item)!!.layoutManager = LinearLayoutManager(context)
        setupAdapter(view!!.findViewById(R.id.list_item), adapter)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    override fun onItemClick(sharedView: Any?, position: Int?, value: Any?, actionCode: Int) {
        position ?: return
        // A position with no request model ends the click silently.
        val requestModel = adapter.getRequestAt(position) ?: return
        // Action code 2 opens the request detail, and any other code opens the creator's profile
        // dialog; both paths log an analytics event first.
        if (actionCode == 2) {
            AnalyticsTracker.logEvent("request_item_selected",
                    sharedView?.toString(), position,
                    itemName = requestModel.title, itemId = requestModel.id.toString())
            navigateSafely(R.id.action_open_request_detail
                    , bundleOf("request" to requestModel))
        } else {
            AnalyticsTracker.logEvent("user_item_pr",
                    sharedView?.toString(), position,
                    itemName = requestModel.title, itemId = requestModel.id.toString())
            navigateSafely(R.id.action_open_user_profile_dialog,
                    bundleOf("user" to requestModel.createdBy))
        }
    }

    override fun onDestroyView() {
        // Runs before super while view is still non-null, detaching the long-lived adapter from
        // the RecyclerView being destroyed.
        view?.findViewById<RecyclerView>(R.id.list_item)?.adapter = null
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    companion object {

        fun create(): RequestListFragment {
            return RequestListFragment()
        }
    }
}
