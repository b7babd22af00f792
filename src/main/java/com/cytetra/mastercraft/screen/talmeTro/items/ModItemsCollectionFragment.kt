/*
 * Shows the mod items of one collection taken from the fragment's "collection" argument, and lets
 * the user open an item or select several and delete them after a confirmation dialog. The view
 * model holds the collection and the selection state. An observer on the collection feeds the
 * adapter and, during selection, refreshes the selected count. A second observer on the selection
 * state shows or hides the selection bar and the adapter's selection layout. Item clicks either
 * toggle selection or navigate to the detail screen, depending on the click action and whether
 * selection mode is on.
 */
package com.cytetra.mastercraft.screen.talmeTro.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.ext.makeAlertDialog
import app.ext.hide
import app.ext.navigateWithInterstitialAd
import app.ext.show
import app.ext.showToast
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.talmetro.items.ModItemAdapter
import app.talmetro.items.ModItemsCollectionViewModel
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import java.util.Locale

class ModItemsCollectionFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {

    private val viewModel: ModItemsCollectionViewModel by viewModels()
    /**
     * Created lazily, so ImageLoader.with(this) runs only on first use, which is in the collection
     * observer or in loadData.
     */
    private val adapter by lazy {
        ModItemAdapter(
            ImageLoader.with(this),
            this
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_mod_items_in_collection

    override fun onPreViewCreated() {
        onItemChanged(2)
        adIds = arrayOf(1,)
        adPosition = 14
        // A missing or wrongly typed argument leaves the collection null, which loadData then
        // reports with a toast.
        viewModel.collection.value = arguments?.getSerializable("collection") as? ModCollectionModel
    }

    override fun setupViews() {
        viewModel.refreshCollectionData()
        // Fires with the current value and again on each change; a null collection or a null item
        // list leaves the adapter's items unchanged.
        viewModel.collection.observe(viewLifecycleOwner) {
            it?.items?.let { items ->
                adapter.submitItems(items)
            }
            // Already in selection mode: the count is refreshed
            if (viewModel.selectionState.value == true) {
                bindSelectedCount()
            }
        }
        // Applies selection mode both to the adapter rows and to the selection bar; the count text
        // is refreshed only by the collection observer.
        viewModel.selectionState.observe(viewLifecycleOwner) { isSelecting ->
            adapter.setSelectionLayoutVisible(isSelecting)
            if (isSelecting) {
                requireView().findViewById<View>(R.id.layout_selection).show()
            } else {
                requireView().findViewById<View>(R.id.layout_selection).hide()
            }
        }
    }

    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.title_collection).text = viewModel.collection.value?.name
        // The title is assigned before this check, so with a null collection it becomes null, and
        // the list, its layout manager and the selection buttons are never wired.
        if (viewModel.collection.value == null) {
            context?.showToast(R.string.ms_not_found_collection)
            return
        }

        requireView().findViewById<RecyclerView>(R.id.item_list).layoutManager =
            LinearLayoutManager(context)
        setupAdapter(requireView().findViewById<RecyclerView>(R.id.item_list), adapter)
        (requireView().findViewById<RecyclerView>(R.id.item_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // The close and delete buttons share this fragment's onClick, which dispatches on view id.
        requireView().findViewById<ImageView>(R.id.image_view_close_selected)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_delete_selected)
            .setOnClickListener(this)
    }

    private fun bindSelectedCount() {
        val count = viewModel.getSelectedCount()
        println("--> bindSelectedCount: $count")
        requireView().findViewById<TextView>(R.id.title_selected_count).text =
            String.format(
                Locale.getDefault(),
                getString(R.string.title_selected_count),
                count
            )
        // Hides delete when nothing is selected, for example count 0 after the last item is
        // toggled off; any positive count shows it.
        if (count <= 0) {
            requireView().findViewById<View>(R.id.image_view_delete_selected).hide()
        } else {
            requireView().findViewById<View>(R.id.image_view_delete_selected).show()
        }
    }

    private fun onCloseClick() {
        AnalyticsTracker.logEvent("lib_delete_item_close")
        viewModel.clearSelection()
    }

    private fun onDeleteClick() {
        AnalyticsTracker.logEvent("lib_delete_item_pr")
        val count = viewModel.getSelectedCount()
        // Picks the plural message when more than one item is selected, for example count 3 gives
        // the plural string formatted with 3, while count 1 uses the singular string.
        val messageAlert = String.format(
            Locale.getDefault(), getString(
                if (count > 1) R.string.message_alert_remove_items_collection else
                    R.string.message_alert_remove_item_collection
            ), count
        )
        requireContext().makeAlertDialog().apply {
            setTitle(getString(R.string.title_alert_remove_item_collection))
            setMessage(messageAlert)
            setNegativeButton(getString(R.string.alert_no)) {
                _, _ ->
                AnalyticsTracker.logEvent("lib_delete_item_cancel")
            }
            setPositiveButton(getString(R.string.alert_yes)) {
                _, _ ->
                AnalyticsTracker.logEvent("lib_delete_item_confirm")
                viewModel.deleteSelectedItem()
            }
            // Not cancelable, so the dialog closes only through yes or no, and each of those logs
            // its own event.
            setCancelable(false)
        }.create().apply {
            // Stored in the inherited alertDialog field before it is shown.
            alertDialog = this
            alertDialog?.show()
        }
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // A click whose item is not a ModItemModel is ignored.
        val modItem = item as? ModItemModel ?: return
        // Action 4 always toggles the item's selection
        if (action == 4) {
            viewModel.toggleItemSelection(modItem)
        } else {
            // Other actions toggle selection only while selection mode is on; otherwise they open
            // the detail screen with the item passed as the "mod_item" argument.
            if (viewModel.selectionState.value == true) {
                viewModel.toggleItemSelection(modItem)
            } else {
                navigateWithInterstitialAd(
                    R.id.action_open_mod_detail,
                    bundleOf("mod_item" to modItem)
                )
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back arrow pops the navigation stack.
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.image_view_delete_selected -> {
                onDeleteClick()
            }

            R.id.image_view_close_selected -> {
                onCloseClick()
            }
        }
    }

    override fun onDestroyView() {
        // Clears the adapter before super, so the RecyclerView drops its reference to the adapter,
        // which the fragment keeps after its view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.item_list).adapter = null
        super.onDestroyView()
    }

}
