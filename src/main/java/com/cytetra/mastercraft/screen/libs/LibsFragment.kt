/*
 * Shows the user's library of mod collections through LibsAdapter, filled from
 * LibsViewModel.resultsLiveData. Every tap arrives at onItemClick and leads to a collection's
 * detail screen, the create-collection flow, or another library screen, with an analytics event on
 * the way. Creating a collection needs a login first: the fragment starts LoginActivity with
 * request code 10220 and remembers pendingAction. onActivityResult resumes that action only on
 * RESULT_OK and then clears it. The list is fetched again on pull-to-refresh and 200 ms after each
 * resume.
 */
package com.cytetra.mastercraft.screen.libs

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.toModel
import com.cytetra.mastercraft.screen.login.LoginActivity
import constants.UserAction
import collection.dialog.showCreateCollectionDialog
import app.ext.navigateSafely
import app.ext.navigateWithInterstitialAd
import app.image.ImageLoader
import kotlinx.coroutines.delay
import libs.LibsAdapter
import libs.LibsViewModel
import app.install.OnItemClickListener
import app.session.UserSession

class LibsFragment : BaseFragment(), OnItemClickListener {
    val viewModel: LibsViewModel by viewModels()

    override fun getLayoutId() = R.layout.fragment_item_collection

    /**
     * Each access looks the view up again through requireView, so these work only while the
     * fragment's view exists.
     */
    private val swipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    private val listItem get() = requireView().findViewById<RecyclerView>(R.id.list_item)

    override fun onPreViewCreated() {
        adIds = arrayOf(4, 12)
        adPosition = 8
    }

    override fun setupViews() {

        // The spinner stays on until the first emission from the ViewModel turns it off.
        swipeRefreshLayout.isRefreshing = true

        // Tied to the view's lifecycle, so no updates reach a destroyed view. Each emission
        // replaces the whole list.
        viewModel.resultsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.updateList(items, false, false)
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun loadData() {
        listItem.layoutManager = LinearLayoutManager(context)
        setupAdapter(listItem, adapter)
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.fetch()
        }
    }

    /**
     * Lives as long as the fragment, not its view, which is why onDestroyView detaches it.
     */
    val adapter by lazy {
        LibsAdapter(ImageLoader.with(requireContext()), this)
    }

    override fun onDestroyView() {
        // Drops the RecyclerView's hold on the fragment-scoped adapter and the listener's hold on
        // the fragment before the view goes away.
        listItem?.adapter = null
        swipeRefreshLayout?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    private fun openCollectionDetail(
        position: Int?,
        entity: ModCollectionEntity
    ) {
        // The collection name goes in the gameVersion field, and position carries the clickType
        // value passed in by onItemClick.
        AnalyticsTracker.logEvent(
            event = "select_collection",
            collectionId = entity.id.toString(),
            sourceScreen = "libs",
            gameVersion = entity.name,
            clickedPosition = position
        )

        navigateWithInterstitialAd(
            R.id.action_open_mod_collection_detail,
            bundleOf(
                "collection" to entity.toModel(),
                "from_lib" to true
            )
        )
    }

    private fun startCreateCollection() {
        AnalyticsTracker.logEvent("lib_collection_create_pr")
        if (!UserSession.isLoggedIn()) {
            val action = UserAction.CREATE_COLLECTION
            val bundle = bundleOf("login_action" to action.name)
            val intent =
                Intent(context, LoginActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 10220)
            // Stored so that onActivityResult knows which action to continue after login.
            pendingAction = action
            return
        } else {
            showCreateCollectionDialog { title, isOpen ->
                submitCreateCollection(
                    title,
                    isOpen
                )
            }
        }
    }

    // Action to continue once the login screen returns successfully
    private var pendingAction: UserAction? = null
    private fun resumePendingAction(action: UserAction?) {
        // Only CREATE_COLLECTION continues. Null or any other action does nothing.
        if (action == UserAction.CREATE_COLLECTION) {
            showCreateCollectionDialog { title, isOpen ->
                submitCreateCollection(title, isOpen)
            }
        }
    }

    private fun submitCreateCollection(name: String, isOpen: Boolean) {
        AnalyticsTracker.logEvent("lib_collection_create_submit")
        // The callback's model may be null. In that case the detail screen is opened with a null
        // "collection" argument.
        viewModel.createCollection(
            name,
            isOpen
        ) { model ->
            navigateSafely(
                R.id.action_open_mod_collection_detail,
                bundleOf(
                    "collection" to model?.toModel()
                )
            )
        }
    }

    override fun onItemClick(
        source: Any?,
        clickType: Int?,
        item: Any?,
        action: Int
    ) {
        // Any ModCollectionEntity opens its detail screen, whatever the clickType. Otherwise
        // clickType selects the action: 2 creates a collection, 3 opens the user's items, 4 opens
        // the browsing screen, and any other value is ignored.
        if (item != null && item is ModCollectionEntity) {
            openCollectionDetail(clickType, item)
        } else when (clickType) {
            2 -> startCreateCollection()
            3 -> {
                AnalyticsTracker.logEvent("lib_your_item_pr")
                navigateWithInterstitialAd(R.id.action_open_libs_item)
            }
            4 -> {
                AnalyticsTracker.logEvent("lib_browsing_collection")
                navigateWithInterstitialAd(R.id.action_open_browsing_item_collections)
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                10220 -> {
                    resumePendingAction(pendingAction)
                }
            }
        }
        // Cleared after every result, whatever the request code. A cancelled login therefore drops
        // the pending action.
        pendingAction = null
    }


    override fun onResume() {
        super.onResume()
        // Reload the list shortly after the screen comes back
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(200)
            viewModel.fetch()

        }
    }

    companion object
}
