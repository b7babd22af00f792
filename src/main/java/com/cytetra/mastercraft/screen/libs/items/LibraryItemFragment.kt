/*
 * Shows the library's mod items in a swipe-to-refresh list and lets the user open one item or
 * select several and delete them. The view model holds the results, the selection mode and the
 * selected items. This fragment observes the results and the selection mode, passes them to the
 * adapter, and shows or hides the selection bar, the delete icon and the empty placeholder.
 * Adapter clicks arrive in onItemClick with an action code. Header icons go through onClick, and a
 * confirmation dialog hands deletion to the view model.
 */
package com.cytetra.mastercraft.screen.libs.items

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytetra.mastercraft.R
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.ext.navigateWithInterstitialAd
import app.image.ImageLoader
import screen.libs.items.LibItemAdapter
import screen.libs.items.LibItemViewModel
import app.install.OnItemClickListener
import com.cytetra.mastercraft.repository.model.ModItemModel
import java.util.Locale
import app.ext.show
import app.ext.hide
import app.ext.makeAlertDialog

class LibraryItemFragment : BaseFragment(), OnItemClickListener , View.OnClickListener{

    private val viewModel: LibItemViewModel by viewModels()

    /**
     * Built lazily on first use, so the same adapter instance lives for the whole fragment and is
     * reattached to each new RecyclerView when the view is recreated.
     */
    private val adapter: LibItemAdapter by lazy {
        LibItemAdapter(ImageLoader.with(this), this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_libs_item

    override fun setupViews() {
        // Refreshes only when nothing is cached yet, so returning to this screen keeps the loaded
        // list instead of reloading it; the spinner set here is turned off only by the results
        // observer below.
        if (view?.findViewById<RecyclerView>(R.id.list_item) != null) {
            val existing = viewModel.resultsLiveData.value
            if (existing.isNullOrEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
                viewModel.refresh()
            }
        }

        // updateSelectionUi is called only from this observer, so the count text and delete icon
        // change only when results are emitted and the selection mode already has a value.
        viewModel.resultsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.submitItems(items)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            viewModel.selectionMode.value?.let {
                adapter.setSelectionMode(it)
                updateSelectionUi()
            }
            setEmptyVisible(items.isEmpty())
        }

        // This shows or hides the selection bar but leaves the count text and the delete icon as
        // they are.
        viewModel.selectionMode.observe(viewLifecycleOwner) { enabled ->
            adapter.setSelectionMode(enabled)
            val layoutSelection = requireView().findViewById<View>(R.id.layout_selection)
            if (enabled) layoutSelection.show() else layoutSelection.hide()
        }
    }

    override fun loadData() {
        // The layout manager is set before the adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.list_item).layoutManager = LinearLayoutManager(context)
        setupAdapter(requireView().findViewById<RecyclerView>(R.id.list_item), adapter)

        // A swipe refreshes without touching the cache check; the spinner stops when the next
        // results arrive.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this::onRefreshRequested)

        requireView().findViewById<ImageView>(R.id.image_view_close_selected).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_delete_selected).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.text_view_title).text = getString(R.string.title_tab_lib_item)
    }

    private fun onRefreshRequested() {
        viewModel.refresh()
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // The nullable type check lets a null item through, so the branches below must handle
        // null with let; any other non-null type is ignored.
        if (item !is ModItemModel?) return

        when (action) {
            // An action of 2 opens the item normally but toggles its selection while selection
            // mode is on.
            2 -> {
                if (viewModel.selectionMode.value == true) {
                    item?.let {
                        AnalyticsTracker.logEvent(
                            "lib_delete_item_selected",
                            sourceId = position,
                            sourceName = it.name,
                            paramsId = it.id.toString()
                        )
                        viewModel.toggleSelection(position, it)
                    }
                } else {
                    item?.let {
                        AnalyticsTracker.logEvent(
                            "select_item",
                            sourceId = position,
                            sourceName = it.name,
                            paramsId = it.id.toString()
                        )
                        // bundleOf stores the item under the key mod_item and throws if
                        // ModItemModel is not a type a Bundle can hold.
                        navigateWithInterstitialAd(R.id.action_open_mod_detail, bundleOf("mod_item" to item))
                    }
                }
            }
            // An action of 4 always toggles selection, whether or not selection mode is on.
            4 -> {
                item?.let {
                    AnalyticsTracker.logEvent(
                        "lib_delete_item_selected",
                        sourceId = position,
                        sourceName = it.name,
                        paramsId = it.id.toString()
                    )
                    viewModel.toggleSelection(position, it)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This repeats the empty-cache check from setupViews but does not show the spinner.
        if (view?.findViewById<RecyclerView>(R.id.list_item) != null) {
            val existing = viewModel.resultsLiveData.value
            if (existing.isNullOrEmpty()) {
                viewModel.refresh()
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.image_view_delete_selected -> showDeleteDialog()
            R.id.image_view_close_selected -> onCloseClicked()
        }
    }

    /**
     * True shows the placeholder and false hides it, so an empty result list still gets a visible
     * empty state.
     */
    private fun setEmptyVisible(empty: Boolean) {
        if(!empty) {
            requireView().findViewById<View>(R.id.layout_empty).hide()
        } else {
            requireView().findViewById<View>(R.id.layout_empty).show()
        }
    }

    private fun updateSelectionUi() {
        val count = viewModel.getSelectedCount()
        val text = requireView().findViewById<TextView>(R.id.text_view_selected_count)
        // The count is passed as the single argument of the title_selected_count format string;
        // for example, 3 selected items go into that string in the default locale.
        text.text = String.format(Locale.getDefault(), getString(R.string.title_selected_count), count)

        val deleteIcon = requireView().findViewById<View>(R.id.image_view_delete_selected)
        // A count of 0 or less hides the delete icon, so delete is only offered when something is
        // selected.
        if(count<=0) {
            deleteIcon.hide()
        } else {
            deleteIcon.show()
        }
    }

    private fun onCloseClicked() {
        AnalyticsTracker.logEvent("lib_delete_item_close")
        viewModel.clearSelection()
    }

    private fun showDeleteDialog() {
        AnalyticsTracker.logEvent("lib_delete_item_pr")
        val count = viewModel.getSelectedCount()
        // More than one item picks the plural message; a count of 1, and also 0, picks the
        // singular message. For example, 2 gives message_alert_delete_items with 2 filled in.
        val message = if (count > 1) getString(R.string.message_alert_delete_items) else getString(R.string.message_alert_delete_item)
        val msg = String.format(Locale.getDefault(), message, count)

        val builder = requireContext().makeAlertDialog()
            .setTitle(getString(R.string.title_alert_delete_item))
            .setMessage(msg)
            .setNegativeButton(getString(R.string.alert_no)) { _, _ ->
                AnalyticsTracker.logEvent("lib_delete_item_cancel")
            }
            .setPositiveButton(getString(R.string.alert_yes)) { _, _ ->
                AnalyticsTracker.logEvent("lib_delete_item_confirm")
                // Deletion happens only on the positive button. Because the dialog is not
                // cancelable, back presses and outside taps do not dismiss it.
                viewModel.deleteSelectedItems()
            }
            .setCancelable(false)

        // The dialog is kept in the alertDialog field rather than in a local variable.
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun onDestroyView() {
        // remove refresh listener, detach adapter
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener(null)
        // Clearing the adapter lets the RecyclerView unregister its observer from the adapter,
        // which outlives the view because of the lazy field.
        view?.findViewById<RecyclerView>(R.id.list_item)?.adapter = null
        super.onDestroyView()
    }

}
