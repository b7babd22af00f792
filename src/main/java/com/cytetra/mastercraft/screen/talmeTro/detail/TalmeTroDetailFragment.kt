/*
 * Shows one mod collection as a list and routes taps on it to navigation, dialogs or view model
 * calls. State lives in ModCollectionDetailViewModel: onPreViewCreated seeds it from the
 * arguments, setupViews observes its collection, load, delete and comment streams, and loadData
 * wires the clicks and the list. Taps from the adapter and from the options sheet both arrive in
 * onItemClick, which picks a handler by source and view id. Actions that need a signed-in user
 * open LoginActivity, remember the action in pendingAction and replay it in onActivityResult.
 */
package com.cytetra.mastercraft.screen.talmeTro.detail

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.screen.login.LoginActivity
import constants.ListState
import constants.UserAction
import app.ext.getAppName
import app.ext.hide
import app.ext.navigateSafely
import app.ext.navigateWithInterstitialAd
import app.ext.observeFragmentEvents
import app.ext.show
import app.ext.showKeyboard
import app.ext.showToast
import com.bumptech.glide.RequestManager
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.talmetro.CollectionDetailAdapter
import app.talmetro.CollectionOptionsSheet
import app.talmetro.ModCollectionDetailViewModel
import app.event.Event
import app.event.EventObserver
import app.event.EventType
import app.session.UserSession
import java.util.Locale
import app.ext.makeAlertDialog
import app.ext.playStoreUrl

class TalmeTroDetailFragment : BaseFragment(), OnItemClickListener,
    View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_mod_collection_detail

    /**
     * Scoped to the fragment, so the collection and its flags outlive a recreated view; the null
     * checks in onPreViewCreated and onResume rely on that.
     */
    private val viewModel by viewModels<ModCollectionDetailViewModel>()
    private val glideRequests: RequestManager by lazy {
        ImageLoader.with(this)
    }

    /**
     * Created once per fragment and reused by later views, which is why onDestroyView detaches it
     * from the RecyclerView.
     */
    private val adapter by lazy {
        CollectionDetailAdapter(glideRequests, this)
    }
    /**
     * Set only when LoginActivity is launched for a like, comment or share, and cleared in
     * onActivityResult whatever the result.
     */
    private var pendingAction: UserAction? = null

    /**
     * Kept so a second tap on the more button and onDestroyView can dismiss the sheet that is
     * already open.
     */
    private var optionsDialog: CollectionOptionsSheet? = null

    override fun onPreViewCreated() {
        onItemChanged(3)
        adIds = arrayOf(3)
        // Seeding runs only while the view model has no collection, so a view model that already
        // holds data is not overwritten by the launch arguments.
        if (viewModel.collection.value == null) {
            viewModel.collection.value =
                (arguments?.getSerializable("collection") as? ModCollectionModel)

            // The id may arrive as a Long or as an Int
            try {
                // Either form is read as a number and widened. If the value is no number, collectionId
                // keeps whatever value it had before.
                viewModel.collectionId = (arguments?.get("collection_id") as Number?)?.toLong()
            } catch (e: Exception) {
                // An id that cannot be read is left unset
            }

            viewModel.pendingUuid = arguments?.getString("collection_uuid")
            viewModel.onHandled(arguments?.getBoolean("from_lib", false) ?: false)
        }
    }

    override fun setupViews() {
        // Refreshes on every view setup; onResume adds another refresh only when the collection is
        // still null.
        viewModel.refreshCollection()

        viewModel.collection.observe(viewLifecycleOwner) { model ->
            adapter.updateCollection(model)
            // Any collection emission ends the swipe spinner, so a pull to refresh stops once new
            // data arrives.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }

        viewModel.loadState.observe(viewLifecycleOwner) { state ->
            val progress = requireView().findViewById<View>(R.id.layout_horizontal_progress)
            when (state) {
                ListState.LOADING -> progress.show()
                ListState.DONE -> {
                    // A share link that finished loading while the progress was shown gets shared
                    if (progress.visibility == View.VISIBLE) {
                        if (!viewModel.shareLink.isNullOrBlank()) {
                            shareText(viewModel.shareLink)
                        }
                    }
                    // Visibility is read before hide() runs; in the reverse order the share check
                    // above could never pass.
                    progress.hide()
                }
                else -> progress.hide()
            }
        }

        viewModel.deleteState.observe(viewLifecycleOwner) { state ->
            if (state === ListState.DONE) {
                // Deletion confirmed in confirmDelete ends here: once the view model reports DONE
                // the screen leaves the back stack.
                findNavController().popBackStack()
            }
        }

        viewModel.comments.observe(viewLifecycleOwner) {
            adapter.setComments(it)
        }

        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)

        // Reads the liked result from the saved state of the entry below this screen; with no
        // previous entry nothing is observed.
        findNavController().previousBackStackEntry?.let {
            it.savedStateHandle.getLiveData<Event<Any>>("liked")
                .observe(viewLifecycleOwner, EventObserver<Any> { event ->
                    val data = event.data
                    // Only RESULT_OK events carrying a Boolean are used; other types or payloads
                    // are ignored.
                    if (event.type == EventType.RESULT_OK && data is Boolean) {
                        syncLiked(data)
                    }
                })
        }
    }

    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        // The back button is wired before this early return, so the user can still leave when
        // neither a collection nor an id or uuid is available. Nothing else on the screen is set
        // up in that case.
        if (viewModel.collection.value == null && viewModel.collectionId == null && viewModel.pendingUuid.isNullOrBlank()) {
            context?.let { it.showToast("Sorry! We could not found your item. Please try again later.") }
            return
        }

        requireView().findViewById<ImageView>(R.id.btn_more_options).setOnClickListener(this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.viewList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        setupAdapter(recyclerView, adapter)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            refreshOnSwipe()
        }
    }

    private fun refreshOnSwipe() {
        viewModel.refreshCollection()
    }

    private fun syncLiked(liked: Boolean) {
        // With no collection loaded there is nothing to compare, so the result is dropped.
        // Example: a loaded collection with liked false and a result of true triggers one refresh;
        // a result of false triggers none.
        val current = viewModel.collection.value ?: return
        if (current.liked != liked) {
            viewModel.refreshCollection()
        }
    }

    private fun addItem() {
        AnalyticsTracker.logEvent("col_add_item_pr")
        // The current collection is passed to the picker as it is, even when null.
        navigateSafely(R.id.action_open_mod_item_picker, bundleOf("collection" to viewModel.collection.value))
    }

    private fun openAuthorProfile() {
        AnalyticsTracker.logEvent("author_item_pr")
        val model = viewModel.collection.value ?: return
        navigateSafely(R.id.action_open_user_profile_dialog, bundleOf("user" to model.createdBy))
    }

    private fun openAllItems() {
        navigateWithInterstitialAd(R.id.action_open_mod_item_in_collection, bundleOf("collection" to viewModel.collection.value))
    }

    private fun openComments() {
        val model = viewModel.collection.value ?: return
        // Checks run in order: an empty collection stops first, then comments need both a server
        // id above zero and a public flag. Example: id 0 with hasPublic true shows the make-public
        // toast.
        if (model.items.isNullOrEmpty()) {
            context?.let { it.showToast(R.string.ms_collection_is_empty) }
            return
        }
        if (model.id > 0 && model.hasPublic == true) {
            navigateSafely(R.id.action_open_comments, bundleOf("collection" to viewModel.collection.value))
        } else {
            context?.let { it.showToast(R.string.ms_collection_is_private_make_public) }
        }
    }

    private fun onCommentItemClick(viewId: Int?, action: Int, data: Any?) {
        // Action 3 opens the comment author's profile and action 8 reports the comment; only a
        // CommentModel payload takes either path, and every other click falls through to
        // requestComment.
        if (action == 3 && data is CommentModel) {
            AnalyticsTracker.logEvent("user_item_pr")
            navigateSafely(R.id.action_open_user_profile_dialog, bundleOf("user" to data.createBy))
        } else if (action == 8 && data is CommentModel) {
            reportComment(data)
        } else {
            AnalyticsTracker.logEvent("detail_comment_teasing_pr")
            requestComment()
        }
    }

    private fun requestComment() {
        val list = viewModel.comments.value

        // Sign-in is demanded only when no comments are loaded; with a non-empty list openComments
        // runs straight away, signed in or not.
        if (list.isNullOrEmpty()) {
            val token = UserSession.current().user?.accessToken
            // A null token and a blank token both count as signed out.
            if (token?.isNotBlank() != true) {
                val action = UserAction.COMMENT
                val bundle = bundleOf("login_action" to action.name)
                // The same request code is used by every login launch in this class and is the
                // only one onActivityResult acts on.
                startActivityForResult(Intent(context, LoginActivity::class.java).apply {
                    putExtras(bundle)
                }, 10220)
                // Recorded after the launch so onActivityResult can replay the comment once login
                // returns RESULT_OK.
                pendingAction = action
                return
            }
        }
        openComments()
    }

    private fun reportComment(comment: CommentModel) {
        // Both ids go to the report screen as strings.
        navigateSafely(R.id.action_open_ugc_report, bundleOf(
                "uid" to comment.createBy.id.toString(),
                "item_id" to comment.id.toString(),
                "report_from" to "Mod item detail teasing comments"
            ))
    }

    override fun onItemClick(source: Any?, actionId: Int?, item: Any?, action: Int) {
        // The source value picks a handler group; within groups 6 and 3 the clicked view id then
        // picks the action.
        when (source) {
            2 -> openAuthorProfile()
            6 -> {
                // Any view id other than the two buttons is treated as a mod item tap; openModItem
                // ignores payloads that are not ModItemModel.
                when (actionId) {
                    R.id.btn_add -> {
                        AnalyticsTracker.logEvent("col_add_item_pr", "6")
                        addItem()
                    }
                    R.id.btn_open_all_item -> {
                        AnalyticsTracker.logEvent("col_all_item_pr", "6")
                        openAllItems()
                    }
                    else -> openModItem(actionId, item)
                }
            }
            3 -> {
                // Each listed id maps to the handler called below it; an id not listed here does
                // nothing.
                when (actionId) {
                    R.id.layout_share -> {
                        AnalyticsTracker.logEvent("col_get_pr", "3")
                        clonedCollection()
                    }
                    R.id.layout_like -> {
                        AnalyticsTracker.logEvent("col_like_pr", "3")
                        likeCollection()
                    }
                    R.id.layout_hate -> {
                        AnalyticsTracker.logEvent("col_share_pr", "3")
                        shareCollection()
                    }
                    R.id.layout_comment -> {
                        AnalyticsTracker.logEvent("col_all_item_pr", "3")
                        openItemsInCollection()
                    }
                }
            }
            4 -> {
                AnalyticsTracker.logEvent("col_edit_desc_pr")
                openCollectionDescriptionEditor()
            }
            7 -> {
                AnalyticsTracker.logEvent("col_edit_tags_pr")
                openCollectionTagEditor()
            }
            5 -> {
                AnalyticsTracker.logEvent("col_comment_pr")
                onCommentItemClick(actionId, action, item)
            }
            else -> {
                // Any other source value comes from the options sheet. The sheet is dismissed before
                // the chosen option runs, so it does not stay over the dialog or screen that
                // option opens.
                val dialog = optionsDialog
                dialog?.dismissAllowingStateLoss()
                when (actionId) {
                    R.id.option_rename -> {
                        AnalyticsTracker.logEvent("col_edit_name_pr")
                        showRenameDialog()
                    }
                    R.id.option_add_item -> addItem()
                    R.id.option_share -> {
                        AnalyticsTracker.logEvent("col_share_pr")
                        shareCollection()
                    }
                    R.id.option_public_state -> {
                        AnalyticsTracker.logEvent("col_change_public_st_pr")
                        handlePublicStateChange()
                    }
                    R.id.option_delete -> {
                        AnalyticsTracker.logEvent("col_delete_pr")
                        confirmDelete()
                    }
                    R.id.option_report -> {
                        // A missing creator gives an empty uid; item_id prefers uuid, falls back
                        // to the numeric id as text, and is null only when no collection is
                        // loaded.
                        val uid = viewModel.collection.value?.createdBy?.id?.toString().orEmpty()
                        val itemId = viewModel.collection.value?.uuid
                            ?: viewModel.collection.value?.id?.toString()
                        navigateSafely(R.id.action_open_ugc_report, bundleOf(
                                "uid" to uid,
                                "item_id" to itemId,
                                "report_from" to "Collection Detail Report"
                            ))
                    }
                }
            }
        }
    }

    //region Description and Tag Editors
    private fun openCollectionDescriptionEditor() {
        navigateSafely(R.id.action_open_mod_collection_description_editor, bundleOf(
                "collection" to viewModel.collection.value
            ))
    }

    private fun openCollectionTagEditor() {
        navigateSafely(R.id.action_open_mod_collection_tag_editor, bundleOf(
                "collection" to viewModel.collection.value
            ))
    }
    //endregion

    //region Clone Collection
    private fun clonedCollection() {
        // Cloning needs a public collection, and a null hasPublic counts as private. Confirming
        // calls the view model; cancelling does nothing.
        val model = viewModel.collection.value ?: return
        if (model.hasPublic != true) {
            context?.let { it.showToast(R.string.ms_collection_is_private_make_public) }
        } else {
            showAlert(
                title = null,
                message = getString(R.string.ms_clone_collection),
                positiveListener = { _, _ -> viewModel.cloneCollection() },
                negativeListener = { _, _ -> }
            )
        }
    }
    //endregion

    //region Delete Collection
    private fun confirmDelete() {
        // The collection name is formatted into the prompt with the default locale.
        val message = String.format(
            Locale.getDefault(),
            getString(R.string.message_prompt_delete_collection),
            viewModel.collection.value?.name
        )
        // Deletion is only requested here; leaving the screen happens in the deleteState observer
        // once the view model reports DONE.
        showAlert(
            title = null,
            message = message,
            positiveListener = { dialog, _ ->
                AnalyticsTracker.logEvent("col_confirm_delete_col")
                viewModel.deleteCollection()
                dialog.dismiss()
            },
            negativeListener = { dialog, _ -> dialog.dismiss() },
            positiveText = getString(R.string.label_btn_delete))
    }
    //endregion

    private fun openModItem(actionId: Int?, data: Any?) {
        // Any payload other than a ModItemModel returns without logging or navigating.
        val item = data as? ModItemModel ?: return
        AnalyticsTracker.logEvent("select_item", null, actionId, null, item.name, item.id.toString())
        navigateWithInterstitialAd(R.id.action_open_mod_detail, bundleOf("mod_item" to item))
    }

    private fun openItemsInCollection() {
        val model = viewModel.collection.value ?: return
        // The item list opens only when the collection has items; otherwise the empty toast is
        // shown.
        if (model.items.isNullOrEmpty()) {
            context?.let { it.showToast(R.string.ms_collection_is_empty) }
        } else {
            navigateWithInterstitialAd(R.id.action_open_mod_item_in_collection, bundleOf("collection" to viewModel.collection.value))
        }
    }

    private fun likeCollection() {
        val model = viewModel.collection.value ?: return
        if (model.items.isNullOrEmpty()) {
            context?.let { it.showToast(R.string.ms_collection_is_empty) }
            return
        }
        // Order matters: an empty collection is rejected before login is asked for, and the id and
        // public checks run only for a signed-in user. Example: a signed-out user on a private
        // collection with items is sent to login first.
        val token = UserSession.current().user?.accessToken
        if (token?.isNotBlank() != true) {
            val action = UserAction.LIKE
            val bundle = bundleOf("login_action" to action.name)
            startActivityForResult(Intent(context, LoginActivity::class.java).apply {
                putExtras(bundle)
            }, 10220)
            pendingAction = action
            return
        }
        // When replayed after login, handlePendingAction calls viewModel.likeCollection directly,
        // so these id and public checks run only on a direct tap.
        if (model.id > 0 && model.hasPublic == true) {
            viewModel.likeCollection()
        } else {
            context?.let { it.showToast(R.string.ms_collection_is_private_make_public) }
        }
    }

    private fun shareCollection() {
        val model = viewModel.collection.value ?: return
        if (model.items.isNullOrEmpty()) {
            context?.let { it.showToast(R.string.ms_collection_is_empty) }
            return
        }
        if (model.hasPublic != true) {
            context?.let { it.showToast(R.string.ms_collection_is_private_make_public) }
            return
        }
        // A share link the view model already holds is reused without another request.
        if (!viewModel.shareLink.isNullOrBlank()) {
            shareText(viewModel.shareLink)
            return
        }
        // A collection without a server id needs a signed-in user before it can be shared
        if (model.id <= 0) {
            val token = UserSession.current().user?.accessToken
            if (token?.isNotBlank() != true) {
                val action = UserAction.SHARE_COLLECTION
                val bundle = bundleOf("login_action" to action.name)
                startActivityForResult(Intent(context, LoginActivity::class.java).apply {
                    putExtras(bundle)
                }, 10220)
                pendingAction = action
                return
            }
        }
        // Nothing is shared here directly; the loadState observer shares a nonblank shareLink when
        // a load ends while the progress bar is visible.
        viewModel.shareCurrentCollection()
    }

    private fun shareText(collectionUrl: String?) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // With no collection url the app's store link takes its place, so the message still
            // carries a link when the view model has none.
            val shareText = String.format(
                Locale.getDefault(),
                getString(R.string.message_share_with_friends),
                context?.let { it.getAppName() },
                collectionUrl ?: context?.let { it.playStoreUrl() }
            )
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }

        // Wrapped in a chooser so the user picks the target app each time.
        val shareIntent = Intent.createChooser(
            sendIntent,
            resources.getText(R.string.label_share_with_friends)
        )
        startActivity(shareIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the login request code replays the action.
        if (resultCode == Activity.RESULT_OK && requestCode == 10220) {
            handlePendingAction(pendingAction)
        }
        // Cleared on every result, so a cancelled login or another request code drops the pending
        // action instead of replaying it later.
        pendingAction = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                findNavController().popBackStack()
            }

            R.id.btn_more_options -> {
                showOptionsMenu()
            }
        }
    }

    override fun onDestroyView() {
        // The view still exists before super.onDestroyView, so requireView works here. Detaching
        // the fragment-level adapter and the refresh listener keeps them from holding on to the
        // old views.
        requireView().findViewById<RecyclerView>(R.id.viewList).adapter = null
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(null)
        // dismissAllowingStateLoss lets the sheet close even after the fragment's state has been
        // saved.
        optionsDialog?.dismissAllowingStateLoss()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A collection that is still missing when the screen resumes triggers one more refresh; a
        // loaded one is left as is.
        if (this.viewModel.collection.value == null) {
            this.viewModel.refreshCollection()
        }
    }

    private fun handlePendingAction(action: UserAction?) {
        when (action) {
            // LIKE and SHARE_COLLECTION go straight to the view model, while COMMENT goes back
            // through openComments and its empty and public checks; a null action does nothing.
            UserAction.LIKE -> viewModel.likeCollection()
            UserAction.COMMENT -> openComments()
            UserAction.SHARE_COLLECTION -> viewModel.shareCurrentCollection()
            else -> {}
        }
    }

    private fun showOptionsMenu() {
        // With no collection loaded the menu does not open. A sheet already shown is dismissed
        // first, so only one sheet is open and optionsDialog points at it.
        val model = viewModel.collection.value ?: return
        optionsDialog?.dismissAllowingStateLoss()

        optionsDialog = CollectionOptionsSheet.create(this)
        optionsDialog?.showForCollection(childFragmentManager, model)
    }

    private fun updateName(collectionName: String?) {
        // An unchanged name sends no request, and a null name stops at the elvis return.
        if (collectionName == viewModel.collection.value?.name) return
        viewModel.renameCollection(collectionName ?: return)
    }

    private fun showRenameDialog() {
        val layoutInflater = LayoutInflater.from(context)
        dialogView = layoutInflater.inflate(R.layout.view_mod_collection_creator_name_input, null)
        // The name input layout also has a public checkbox, which renaming hides.
        dialogView?.findViewById<View>(R.id.checkbox_public)?.hide()
        val editTextName = dialogView?.findViewById<EditText>(R.id.edit_text_collection_name)
        editTextName?.setText(viewModel.collection.value?.name)
        // Buttons get null listeners here and real ones in the show listener, so the positive
        // button no longer dismisses the dialog on its own and a blank name can keep it open.
        val builder = requireContext().makeAlertDialog()
            .setView(dialogView)
            .setTitle(R.string.title_rename_mod_collection)
            .setCancelable(false)
            .setNegativeButton(R.string.label_btn_cancel, null)
            .setPositiveButton(R.string.label_btn_save, null)
        alertDialog = builder.create()
        alertDialog!!.setOnShowListener {
            val dialog = it as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener{
                dismissDialogs()
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener{
                val name = editTextName?.text?.toString()
                // A blank name shows an error toast and leaves the dialog open for another try.
                if (name.isNullOrBlank()) {
                    context?.let { it.showToast(R.string.error_input_mod_collection_name) }
                } else {
                    updateName(name)
                    dismissDialogs()
                }
            }
            // Focus and keyboard are requested only once the dialog is showing, when the field can
            // take input.
            dialogView?.findViewById<EditText>(R.id.edit_text_collection_name)?.let { editText ->
                editText.requestFocus()
                editText.showKeyboard()
            }
        }
        alertDialog!!.show()
    }

    private fun handlePublicStateChange() {
        val model = viewModel.collection.value ?: return
        // A null hasPublic counts as private, so the prompt offers to open it. Example: hasPublic
        // true shows the make-secret message.
        val message = when (model.hasPublic == true) {
            true -> getString(R.string.ms_collection_change_public_state_2_secret)
            false -> getString(R.string.ms_collection_change_public_state_2_open)
        }
        // Only the confirm button calls changePublicStatus; cancel does nothing.
        showAlert(title = null, message = message, positiveListener = { _, _ ->
            viewModel.changePublicStatus()
        }, negativeListener = { _, _ ->})
    }

}
