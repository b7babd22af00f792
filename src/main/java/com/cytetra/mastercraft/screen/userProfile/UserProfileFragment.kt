/*
 * Shows one user's profile: a header with avatar, display name, Minecraft username, realm and
 * server, and collection counts, above two horizontal lists of the user's collections and the mod
 * items they played. The user view model holds the UserModel. Each new user rebinds the header,
 * passes its id to the two list view models and, if the user view model is LOADING at that moment,
 * refreshes both lists. Each list's results and state are observed separately to switch between
 * the list, an empty placeholder, a "more" control and a progress bar. Header taps copy values to
 * the clipboard, list labels and entries navigate behind an interstitial ad, and the block icon
 * asks for confirmation first.
 */
package com.cytetra.mastercraft.screen.userProfile

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.browsing.BrowsingItemCollectionViewModel
import app.collection.ui.ModCollectionAdapter
import app.collection.ui.ModItemsUserPlayedViewModel
import app.ext.copyToClipboard
import app.ext.makeAlertDialog
import app.ext.formatCount
import app.ext.navigateWithInterstitialAd
import app.image.ImageBindings
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.mod.adapter.ModItemStripAdapter
import app.session.UserSession
import app.user.UserViewModel
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.UserModel
import constants.ListState
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ext.show
import app.ext.hide

class UserProfileFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {

    private val userViewModel by viewModels<UserViewModel>()
    private val collectionViewModel by viewModels<BrowsingItemCollectionViewModel>()
    private val itemViewModel by viewModels<ModItemsUserPlayedViewModel>()

    /**
     * Created on first use and bound to this fragment; both adapters share this one loader.
     */
    private val glideRequests by lazy {
        ImageLoader.with(this)
    }
    private val collectionAdapter by lazy {
        ModCollectionAdapter(glideRequests, this)
    }
    private val itemAdapter by lazy {
        ModItemStripAdapter(glideRequests, this, 6)
    }

    override fun getLayoutId() = R.layout.fragment_user_profile

    override fun onPreViewCreated() {
        // A user already held by the view model wins over the arguments, so a view model that
        // outlives the view keeps its user. The safe cast leaves the value null if the "user"
        // argument is missing or of another type.
        if(userViewModel.getUser().value == null) {
            userViewModel.getUser().value = arguments?.getSerializable("user") as? UserModel
        }
        collectionViewModel.onPageSizeChanged(-1)
        collectionViewModel.onPageSizeChanged(-1)
        itemViewModel.setPageSize(-1)
        itemViewModel.setPageSize(-1)
    }
    override fun setupViews() {
        // Reload the profile shortly after start when neither list has data yet
        viewLifecycleOwner.lifecycleScope.launch {
            if(collectionViewModel.resultsLiveData.value.isNullOrEmpty()) {
                if(itemViewModel.resultsLiveData.value.isNullOrEmpty()) {
                    delay(300)
                    userViewModel.refresh()
                }
            }
        }
        userViewModel.getUser().observe(viewLifecycleOwner) {
            this.onUserChanged(it)
        }
        collectionViewModel.uiState.observe(viewLifecycleOwner) {
            this.onCollectionStateChanged(it)
        }
        collectionViewModel.resultsLiveData.observe(viewLifecycleOwner) {
            this.onCollectionListChanged(it)
        }
        itemViewModel.resultsLiveData.observe(viewLifecycleOwner) {
            this.onItemListChanged(it)
        }
        itemViewModel.uiState.observe(viewLifecycleOwner) {
            this.onItemStateChanged(it)
        }
    }

    override fun loadData() = with(requireView()){
        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this@UserProfileFragment)
        findViewById<RecyclerView>(R.id.recycler_view_collection_list).apply {
            layoutManager = LinearLayoutManager(this@UserProfileFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = collectionAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        findViewById<RecyclerView>(R.id.recycler_view_item_played_list).apply {
            layoutManager = LinearLayoutManager(this@UserProfileFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = itemAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).apply {
            setOnRefreshListener {
                onRefreshRequested()
            }
        }
        findViewById<TextView>(R.id.text_view_minecraft_username).setOnClickListener(this@UserProfileFragment)
        findViewById<TextView>(R.id.text_view_minecraft_realm).setOnClickListener(this@UserProfileFragment)
        findViewById<TextView>(R.id.text_view_minecraft_server).setOnClickListener(this@UserProfileFragment)
        findViewById<TextView>(R.id.text_view_label_collection_list).setOnClickListener(this@UserProfileFragment)
        findViewById<TextView>(R.id.text_view_label_item_played_list).setOnClickListener(this@UserProfileFragment)
        // Every view given this listener must have a branch in onClick; a view without one is
        // ignored there.
        findViewById<ImageView>(R.id.image_view_block).setOnClickListener(this@UserProfileFragment)
        return@with
    }

    override fun onClick(view: View?) {
        // A null view or an unknown id falls through the when and does nothing.
        when(view?.id) {
            R.id.image_view_block -> showBlockDialog()
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.text_view_minecraft_username -> this.copyUsername()
            R.id.text_view_minecraft_realm -> this.copyRealm()
            R.id.text_view_minecraft_server -> this.copyServer()
            R.id.text_view_label_collection_list -> this.openCollections()
            R.id.text_view_label_item_played_list -> this.openPlayedItems()
        }
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // Only collection and mod item models are handled; a click on any other kind of item is
        // ignored. The analytics event is sent before navigating, and the clicked model goes into
        // the bundle under the key the destination reads.
        if(item is ModCollectionModel) {
            AnalyticsTracker.track(
                "select_collection",
                "collections",
                position,
                name = item.name,
                id = item.id.toString()
            )
            navigateWithInterstitialAd(R.id.action_open_mod_collection_detail, bundleOf("collection" to item))
        } else if(item is ModItemModel) {
            AnalyticsTracker.track(
                "select_item",
                "item_played",
                position,
                name = item.name,
                id = item.id.toString()
            )
            navigateWithInterstitialAd(R.id.action_open_mod_detail, bundleOf("mod_item" to item))
        }
    }

    /**
     * The last avatar URL sent to the image loader, used so that a repeated user emission does not
     * reload the same image.
     */
    private var avatarUrl: String? = null
    private fun onUserChanged(model: UserModel?) {
        // A null user changes nothing, so the header keeps its last values.
        if(model == null) {
            return
        }
        // A user arriving means the pull-to-refresh has finished, so its spinner is stopped here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        this.bindUser(model)
        // The user ids must be set before refreshCollections and refreshItems below,
        // otherwise those refreshes would run for the previous user.
        collectionViewModel.userId = model.id
        itemViewModel.userId = model.id
        // The lists reload only when the user view model is LOADING as the user arrives. In any
        // other state the new user only rebinds the header and the ids.
        if(userViewModel.uiState.value == ListState.LOADING) {
            this.refreshCollections()
            this.refreshItems()
        }
    }
    private fun onCollectionStateChanged(state: ListState?){
        val progressCollection = requireView().findViewById<View>(R.id.progress_bar_collection)
        // The spinner shows only for a refresh with nothing yet to display. A refresh over a
        // filled list leaves the old rows visible without a spinner.
        if(state == ListState.REFRESHING && collectionViewModel.resultsLiveData.value.isNullOrEmpty()){
            progressCollection.show()
        }else{
            progressCollection.hide()
        }
    }
    private fun onCollectionListChanged(list: List<Any>?){
        val recyclerView = requireView().findViewById<View>(R.id.recycler_view_collection_list)
        val emptyView = requireView().findViewById<View>(R.id.layout_empty_collection)
        val moreButton = requireView().findViewById<View>(R.id.image_view_more_collection)
        val labelView = requireView().findViewById<TextView>(R.id.text_view_label_collection_list)
        if(list.isNullOrEmpty()) {
            recyclerView.hide()
            emptyView.show()
            moreButton.hide()
            // A disabled label does not deliver clicks, so openCollections cannot be reached from
            // the label while the list is empty.
            labelView.isEnabled = false
        } else {
            recyclerView.show()
            emptyView.hide()
            collectionAdapter.updateList(list, true, false)
            moreButton.show()
            labelView.isEnabled = true
        }
    }
    private fun onItemListChanged(list: List<Any>?){
        val recyclerView = requireView().findViewById<View>(R.id.recycler_view_item_played_list)
        val emptyView = requireView().findViewById<View>(R.id.layout_empty_played_item)
        val moreButton = requireView().findViewById<ImageView>(R.id.image_view_more_played_item)
        if(list.isNullOrEmpty()) {
            recyclerView.hide()
            emptyView.show()
            // The more button is hidden and disabled here, but the played-items label keeps its
            // click listener and stays enabled.
            moreButton.hide()
            moreButton.isEnabled = false
        } else {
            recyclerView.show()
            emptyView.hide()
            // The list holds the ModItemModels the view model loaded; the map types it for the strip.
            itemAdapter.setItems(list.map { it as ModItemModel })
            moreButton.show()
            moreButton.isEnabled = true
        }
    }
    private fun onItemStateChanged(state: ListState?){
        val progressItem = requireView().findViewById<View>(R.id.progress_bar_item)
        if(state == ListState.REFRESHING && itemViewModel.resultsLiveData.value.isNullOrEmpty()){
            progressItem.show()
        }else{
            progressItem.hide()
        }
    }

    private fun onRefreshRequested() {
        userViewModel.refresh()
    }

    private fun bindUser(model: UserModel) {
        val avatarView = requireView().findViewById<ImageView>(R.id.image_view_avatar)
        // The URL starts null. If the first user has a null avatar, the two values match, so no
        // load runs and the view keeps whatever it shows.
        if(avatarUrl != model.avatar) {
            ImageBindings.helper.loadUrl(ImageLoader.with(requireContext()), model.avatar, avatarView)
            avatarUrl = model.avatar
        }
        val displayNameView = requireView().findViewById<TextView>(R.id.text_view_display_name)
        // The text is replaced only when it differs, which avoids needless relayouts on repeated
        // emissions.
        if(displayNameView.text != model.displayName) {
            displayNameView.text = model.displayName
        }
        this.bindInfoField(requireView().findViewById(R.id.text_view_minecraft_username), R.string.label_info_minecraft_username, model.mcUsername)
        this.bindInfoField(requireView().findViewById(R.id.text_view_minecraft_realm), R.string.label_info_minecraft_realm, model.mcRealm)
        this.bindInfoField(requireView().findViewById(R.id.text_view_minecraft_server), R.string.label_info_minecraft_server, model.mcServer)

        val collectionLikesView = requireView().findViewById<TextView>(R.id.text_view_collection_likes)
        collectionLikesView.text = model.collectionLikes.formatCount("0")

        val collectionSharesView = requireView().findViewById<TextView>(R.id.text_view_collection_shares)
        collectionSharesView.text = model.collectionShares.formatCount("0")

        val collectionGetsView = requireView().findViewById<TextView>(R.id.text_view_collection_gets)
        collectionGetsView.text = model.collectionGets.formatCount("0")
    }
    private fun bindInfoField(textView: TextView, labelId: Int, value: String?) {
        if(textView.text == value) {
            return
        }
        val label = getString(labelId)
        // Both null and whitespace-only values count as empty, so a value of "  " shows the empty
        // text and is never copied.
        val isEmpty = value.isNullOrBlank()
        if(isEmpty) {
            textView.text = label + " " +getString(R.string.empty_user_profile_property)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_40))
            // Disabled fields do not deliver clicks, so the copy handlers run only for fields
            // bound to a non-blank value.
            textView.isEnabled = false
        } else {
            // The label is placed inside the format pattern, and the value fills the %s. For
            // example, a label "Server:" and the value "abc" give "Server: abc".
            textView.text = String.format(Locale.getDefault(), "$label %s", value)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_80))
            textView.isEnabled = true
        }
    }

    private fun refreshCollections() {
        // A second call during a running refresh is dropped, so overlapping user emissions do not
        // restart the collection load.
        if(collectionViewModel.uiState.value == ListState.REFRESHING){
            return
        }
        collectionViewModel.refresh()
    }
    private fun refreshItems() {
        // Same guard as refreshCollections, applied to the played-items list.
        if(itemViewModel.uiState.value == ListState.REFRESHING){
            return
        }
        itemViewModel.refresh()
    }

    private fun showBlockDialog() {
        val ctx = requireContext()
        // With cancellation off, only the two buttons can close the dialog. Cancel has no
        // listener, so it just dismisses.
        ctx.makeAlertDialog()
            .setTitle("Are you sure?")
            .setMessage("You won't see items or comments from this user.")
            .setCancelable(false)
            .setPositiveButton("Block", this::onBlockConfirmed)
            .setNegativeButton("Cancel", null)
            .show()
    }
    private fun onBlockConfirmed(dialog: DialogInterface, which: Int) {
        // If no user is loaded, confirming does nothing and the screen stays open.
        val user = userViewModel.getUser().value ?: return
        // After the user is blocked in the session, the screen closes because its content belongs
        // to the blocked user.
        UserSession.blockUser(user.id)
        findNavController().navigateUp()
    }

    private fun copyRealm() {
        // The event is tracked on every tap, even when nothing is copied below.
        AnalyticsTracker.track("copy_mc_realm_pr")
        // A missing user, a null realm or an empty realm copies nothing. With no attached context,
        // context? skips the copy as well.
        val realm = userViewModel.getUser().value?.mcRealm ?: return
        if(realm.isEmpty()) return
        context?.copyToClipboard(realm, "Minecraft realm copied")
    }

    private fun copyServer() {
        // Same flow as copyRealm, applied to the server address.
        AnalyticsTracker.track("copy_mc_server_pr")
        val server = userViewModel.getUser().value?.mcServer ?: return
        if(server.isEmpty()) return
        context?.copyToClipboard(server, "Minecraft server copied")
    }

    private fun copyUsername() {
        // Same flow as copyRealm, applied to the Minecraft username.
        AnalyticsTracker.track("copy_mc_username_pr")
        val username = userViewModel.getUser().value?.mcUsername ?: return
        if(username.isEmpty()) return
        context?.copyToClipboard(username, "Minecraft username copied")
    }

    private fun openCollections() {
        // With no user loaded, user_id is passed as null, and the destination gets the title
        // string with no user filter.
        val user = userViewModel.getUser().value
        navigateWithInterstitialAd(R.id.action_open_browsing_item_collections, bundleOf(
            "name" to getString(R.string.label_collection_created),
            "user_id" to user?.id
        ))
    }

    private fun openPlayedItems() {
        // Like openCollections, but opens the played-items list, with the same null user_id case.
        val user = userViewModel.getUser().value
        navigateWithInterstitialAd(R.id.action_open_mod_items, bundleOf(
            "name" to getString(R.string.label_item_played),
            "user_id" to user?.id
        ))
    }
}
