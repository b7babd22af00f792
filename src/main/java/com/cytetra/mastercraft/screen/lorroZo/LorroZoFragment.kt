/*
 * Shows the detail screen for one mod item and routes the user's actions on it. Fragment arguments
 * seed ModDetailViewModel, its LiveData feeds a fragment-scoped ModDetailAdapter, and the
 * adapter's callbacks come back here to start or cancel WorkManager downloads, open files, like,
 * comment, share or follow links. Completed or failed download work for the item triggers a cache
 * recheck. Opening a file can first be held behind a rating alert: the file waits in
 * pendingItemFile while the review flow runs, and onResume measures how long the user was away to
 * decide whether to open it. Actions that need a login start LoginActivity for a result, and
 * onActivityResult replays the remembered action.
 */
package com.cytetra.mastercraft.screen.lorroZo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkInfo
import androidx.work.WorkManager

import ads.InterstitialManager
import app.mods.adapter.ModDetailAdapter
import app.base.BaseBottomSheetFragment
import app.base.BaseFragment

import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ItemFile
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.screen.imagePreview.ImagePreviewActivity
import com.cytetra.mastercraft.screen.login.LoginActivity
import com.cytetra.mastercraft.screen.reportItem.ReportItemActivity

import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

import download.DownloadWorkHelper

import app.event.Event
import app.event.EventObserver
import app.event.EventType

import app.ext.hide
import app.ext.installMinecraft
import app.ext.isMinecraftInstalled
import app.ext.makeAlertDialog
import app.ext.openUrl
import app.ext.playStoreUrl
import app.ext.rateApp
import app.ext.show
import app.ext.showToast

import app.image.ImageLoader

import app.analytics.AnalyticsTracker
import download.ModFiles

import holders.RecyclableViewHolder
import holders.RefreshableViewHolder

import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale

import app.install.ItemFileListener
import app.install.OnItemClickListener

import app.config.AppConfig
import app.session.UserSession

import constants.ListState
import constants.UserAction

import lorroZo.ModDetailViewModel
import app.ext.navigateSafely
import app.ext.observeFragmentEvents

/**
 * Passes itself twice to ModDetailAdapter, so file and item clicks from the list arrive in the
 * listener overrides below.
 */
class LorroZoFragment() : BaseFragment(), ItemFileListener, View.OnClickListener, OnItemClickListener {

    private val viewModel: ModDetailViewModel by viewModels()
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val workManager by lazy { WorkManager.getInstance(requireContext()) }

    private val glideRequests by lazy { ImageLoader.with(this) }
    /**
     * Lives as long as the fragment, not its view; onDestroyView detaches it from the RecyclerView
     * but keeps the instance for the next view.
     */
    private val adapter by lazy { ModDetailAdapter(glideRequests, this, this) }
    /**
     * Last seen counts of succeeded and failed download work; only a change in either one triggers
     * viewModel.checkCached.
     */
    private var succeededCount = 0
    private var failedCount = 0
    /**
     * Running sum of every dy the list reports; it only drives the toolbar alpha.
     */
    private var scrollY = 0
    /**
     * Set through onItemEvent and handed to adapter.setMod on the next bind of the item.
     */
    private var commentCount: Int = 0
    /**
     * True from requestInAppReview until the next onResume, which then calls checkReviewDelay.
     */
    private var reviewRequested = false
    /**
     * File the user asked to open while the rating alert was shown; handleReviewResult opens it
     * later, and openItemFile clears it on every exit path.
     */
    private var pendingItemFile: ItemFile? = null
    private var dialog: BaseBottomSheetFragment? = null
    /**
     * Action to replay after LoginActivity returns RESULT_OK for request 10220; onActivityResult
     * clears it after each result.
     */
    private var pendingLoginAction: UserAction? = null
    /**
     * Toggled by link codes 5 and 6 in onLinkClicked and passed to adapter.setMod.
     */
    private var imageLinkMode: Boolean = false
    /**
     * Time in ms when the review flow or store page was opened, or -1 when no review is in
     * progress.
     */
    private var reviewRequestTime = -1L
    /**
     * Set when the external rating page was opened instead, so onResume goes straight to
     * handleReviewResult.
     */
    private var awaitingRatingResult = false

    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                // Fade the toolbar in between 250 and 400 px of scrolling
                val yBase = when {
                    // Worked example: scrollY 325 gives yBase 75 and alpha 0.5, scrollY 500 gives
                    // 150 and alpha 1.0, and anything up to 250 gives alpha 0.
                    scrollY <= 250 -> 0
                    scrollY > 400 -> 150
                    scrollY > 250 -> scrollY - 250
                    else -> 0
                }
                val alpha = yBase.toFloat() / 150.toFloat()
                // Once the toolbar is fully clear or fully opaque, further scroll events stop here
                // instead of setting the same alpha again.
                if (alpha == requireView().findViewById<RelativeLayout>(R.id.layout_toolbar).alpha) return
                requireView().findViewById<RelativeLayout>(R.id.layout_toolbar).alpha = alpha
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mod_detail

    /**
     * Argument precedence is a serialized mod_item, then a positive mod_item_id, then the uuid
     * already copied into the ViewModel; the toast appears only when all three are missing.
     * Bundle.getInt returns 0 for an absent key, which fails the positive check.
     */
    override fun onPreViewCreated() {
        visibleBackType = 3
        adIds = arrayOf(2)
        viewModel.uuid = arguments?.getString("mod_item_uuid")
        val item = arguments?.getSerializable("mod_item") as? ModItemModel
        if (item != null) {
            // The item is only seeded when the ViewModel has none, so a retained ViewModel keeps
            // the item it already loaded.
            if (viewModel.modItem.value == null) viewModel.modItem.value = item
        } else {
            val i = arguments?.getInt("mod_item_id")
            if (i != null && i > 0) {
                viewModel.modId = i
            } else if (viewModel.uuid.isNullOrBlank()) {
                context?.showToast(R.string.ms_not_found_item)
            }
        }
    }

    override fun setupViews() {
        // The ViewModel outlives the view, so coming back to this screen with comments or related
        // items already loaded skips the reload.
        val currentlyHasData = !viewModel.comments.value.isNullOrEmpty() || !viewModel.relatedItems.value.isNullOrEmpty()
        if (!currentlyHasData) viewModel.refresh()
        viewModel.uiState.observe(viewLifecycleOwner, ::updateRefreshing)
        viewModel.modItem.observe(viewLifecycleOwner, ::bindModItem)
        viewModel.comments.observe(viewLifecycleOwner, ::onCommentsChanged)
        viewModel.relatedItems.observe(viewLifecycleOwner, ::onModItemsChanged)
        viewModel.loadingState.observe(viewLifecycleOwner, ::updateProgress)
        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)
        // The work tag is computed once, from whatever modItem holds when this runs. For example,
        // going from 0 to 1 succeeded entries triggers checkCached once, and later emissions with
        // the same counts do not.
        workManager.getWorkInfosByTagLiveData(DownloadWorkHelper.workTag(viewModel.modItem.value?.uuid, viewModel.modItem.value?.name))
            .observe(viewLifecycleOwner) { workInfo ->
                val succeeded = workInfo.filter { it.state == WorkInfo.State.SUCCEEDED }.size
                val failed = workInfo.filter { it.state == WorkInfo.State.FAILED }.size
                if (succeeded != succeededCount || failed != failedCount) viewModel.checkCached()
                succeededCount = succeeded
                failedCount = failed
            }
        // Reads the "liked" result from the previous back stack entry's SavedStateHandle; only a
        // RESULT_OK event with a Boolean payload is applied.
        findNavController().previousBackStackEntry?.savedStateHandle?.getLiveData<Event<Any>>("liked")
            ?.observe(viewLifecycleOwner, EventObserver { result ->
                if (result.type == EventType.RESULT_OK && result.data != null && result.data is Boolean) {
                    applyLikedState(result.data)
                }
            })
    }

    /**
     * Wires the back and report buttons, the list, the scroll-driven toolbar fade and
     * pull-to-refresh, all of which onDestroyView undoes.
     */
    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_report).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.viewList).layoutManager =
            LinearLayoutManager(requireContext())
        setupAdapter(requireView().findViewById(R.id.viewList), adapter)
        requireView().findViewById<RecyclerView>(R.id.viewList)
            .addOnScrollListener(scrollListener)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            setOnRefreshListener {
                viewModel.refresh()
            }
        }
    }

    override fun onDestroyView() {
        // LiveData replays its last value to a new observer, so resetting to NONE makes a
        // recreated view hide the progress bar instead of acting on a stale DONE.
        viewModel.loadingState.value = ListState.NONE
        // Clears the listener before dismissing, so a late click on the bottom sheet cannot reach
        // this destroyed view.
        dialog?.itemClickListener = null
        dialog?.dismissAllowingStateLoss()
        dialog = null
        view?.findViewById<RecyclerView>(R.id.viewList)?.removeOnScrollListener(scrollListener)
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.run { setOnRefreshListener(null) }
        // Visits each position so refreshable holders stop refreshing and recyclable ones are
        // unbound through the adapter before the view goes away.
        view?.findViewById<RecyclerView>(R.id.viewList)?.layoutManager?.itemCount?.let { last ->
            for (i in 0 .. last) {
                val vh = view?.findViewById<RecyclerView>(R.id.viewList)?.findViewHolderForAdapterPosition(i)
                when (vh) {
                    is RefreshableViewHolder -> vh.stopRefresh()
                    is RecyclableViewHolder -> adapter.unbind(vh)
                }
            }
        }
        // Detaching breaks the link from the dying RecyclerView to the adapter, which still holds
        // this fragment.
        view?.findViewById<RecyclerView>(R.id.viewList)?.adapter = null
        super.onDestroyView()
    }

    /**
     * Also dismisses the dialog here, for the case where it still exists when the fragment itself
     * is destroyed.
     */
    override fun onDestroy() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the in-app review flow is handled first; the early return stops the same
        // resume from also running handleReviewResult.
        if (reviewRequested) {
            checkReviewDelay()
            return
        }
        if (awaitingRatingResult) handleReviewResult()
    }

    /**
     * showNotFoundDialog returns true when it has shown its dialog, which ends the flow.
     * postPlayItem runs before the rating check, so a play is recorded even when the file is held
     * back. When catId is 5, a server link is opened instead of the file.
     */
    override fun onFileShared(file: ItemFile?) {
        val item = viewModel.modItem.value
        item?.run {
            AnalyticsTracker.track(eventType = "detail_open_item_pr", selectItemId = catId.toString(), selectItemContent = catId.toString())
        } ?: AnalyticsTracker.track(eventType = "detail_open_item_pr")
        if (showNotFoundDialog()) return
        viewModel.postPlayItem()
        if (showRatingAlert()) {
            // Held until handleReviewResult decides, after the user comes back from rating,
            // whether to open it.
            pendingItemFile = file
        } else {
            if (viewModel.modItem.value?.catId == 5) {
                openServerLink()
            } else if (file != null && item != null) {
                openItemFile(file, item)
            }
        }
    }

    override fun onFileOpened(itemFile: ItemFile) {
        val item = viewModel.modItem.value
        item?.run {
            AnalyticsTracker.track(eventType = "detail_install_pr", selectItemId = catId.toString(), selectItemContent = catId.toString())
        } ?: AnalyticsTracker.track(eventType = "detail_install_pr")

        if (showNotFoundDialog()) return
        if (item == null) return
        // launchWhenStarted suspends until the view lifecycle is at least STARTED, so saveModItem
        // finishes before the download is queued. The uuid!! throws if the item has no uuid.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.saveModItem()
            DownloadWorkHelper.startDownload(workManager, item.uuid!!, itemFile.path)
        }
    }

    override fun onFileRemoved(itemFile: ItemFile) {
        AnalyticsTracker.track(eventType = "detail_cancel_install_pr")
        val item = viewModel.modItem.value ?: return
        // Cancels by the same uuid and path pair that startDownload used for this file.
        DownloadWorkHelper.cancelDownload(workManager, item.uuid!!, itemFile.path)
    }

    override fun onItemClick(source: Any?, id: Int?, item: Any?, action: Int) {
        // Dispatches on the adapter's source code; any source without a branch is ignored.
        when (source) {
            1 -> run {
                openImagePreview(id)
            }

            2 -> run {
                onBriefAction(id)
            }

            5 -> run {
                onCommentAction(id, action, item)
            }

            6 -> run {
                openRelatedItem(id, item)
            }

            3 -> run {
                onLinkClicked(item, action)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                findNavController().navigateUp()
            }

            R.id.btn_report -> {
                openReport()
            }
        }
    }

    private fun updateRefreshing(state: ListState?) {
        // Only REFRESHING shows the spinner; LOADING is drawn by the horizontal progress bar in
        // updateProgress.
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = state == ListState.REFRESHING
    }

    private fun updateProgress(state: ListState?) {
        when (state) {
            ListState.LOADING -> view?.findViewById<RelativeLayout>(R.id.layout_horizontal_progress)?.show()

            ListState.DONE -> {
                // Second half of the share flow: shareItem asks for a URL when none exists. If
                // loading reaches DONE while the progress bar is still visible and a URL is now
                // set, the share sheet opens.
                if (requireView().findViewById<RelativeLayout>(R.id.layout_horizontal_progress).visibility == View.VISIBLE) {
                    if (!viewModel.shareUrl.isNullOrBlank()) shareApp(viewModel.shareUrl)
                }
                view?.findViewById<RelativeLayout>(R.id.layout_horizontal_progress)?.hide()
            }

            else -> view?.findViewById<RelativeLayout>(R.id.layout_horizontal_progress)?.hide()
        }
    }

    private fun onCommentsChanged(list: List<CommentModel>?) {
        adapter.setComments(list)
    }

    private fun onModItemsChanged(list: List<ModItemModel>?) {
        adapter.setRelatedMods(list?.toMutableList())
    }

    private fun bindModItem(item: ModItemModel?) {
        if (item == null) return
        // The current imageLinkMode and commentCount are passed with each bind, so changes to them
        // only show after modItem emits again.
        adapter.setMod(item, imageLinkMode, commentCount)
        // Compares before assigning, so repeated emissions of the same item do not reset the title
        // text.
        if (view?.findViewById<TextView>(R.id.tv_page_title)?.text != item.name) {
            view?.findViewById<TextView>(R.id.tv_page_title)?.text = item.name
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
    }

    private fun onBriefAction(id: Int?) {
        when (id) {
            R.id.likeButton -> {
                onLikeClicked()
            }

            R.id.commentButton -> {
                AnalyticsTracker.track(eventType = "detail_comment_brief_pr")
                openCommentsOrLogin()
            }

            R.id.shareButton -> {
                shareItem()
            }

            else -> {}
        }
    }

    /**
     * Already loaded comments count as leave to open the comments screen even without a login.
     */
    private fun openCommentsOrLogin() {
        var isLoggedIn = false
        if (viewModel.comments.value.orEmpty().isNotEmpty()) isLoggedIn = true
        if (UserSession.isLoggedIn()) isLoggedIn = true

        if (!isLoggedIn) {
            UserAction.COMMENT.run {
                val intent = Intent(context, LoginActivity::class.java)
                    .putExtras(bundleOf("login_action" to name))
                // Request code 10220 is the one onActivityResult checks before replaying
                // pendingLoginAction.
                startActivityForResult(intent, 10220)
                pendingLoginAction = this
            }
        } else {
            openComments()
        }
    }

    private fun shareItem() {
        AnalyticsTracker.track(eventType = "detail_share_pr")
        if (viewModel.shareUrl.isNullOrBlank()) {
            viewModel.generateShareUrl()
        } else {
            shareApp(viewModel.shareUrl)
        }
    }

    private fun onLikeClicked() {
        // The event name reflects the state before the tap: a liked item logs an unlike.
        if (viewModel.modItem.value?.liked == true) {
            AnalyticsTracker.track(eventType = "detail_unlike_pr")
        } else {
            AnalyticsTracker.track(eventType = "detail_like_pr")
        }
        if (!UserSession.isLoggedIn()) {
            UserAction.LIKE.run {
                val intent = Intent(context, LoginActivity::class.java)
                    .putExtras(bundleOf("login_action" to name))
                startActivityForResult(intent, 10220)
                pendingLoginAction = this
            }
            return
        }

        viewModel.likeItem()
    }

    private fun applyLikedState(liked: Boolean) {
        viewModel.modItem.value?.run {
            // Refreshes only when the reported state differs from the cached item, avoiding a
            // reload when nothing changed.
            if (this.liked == liked) return
            viewModel.refresh(true)
        }
    }

    private fun onLoginResult(action: UserAction?) {
        when (action) {
            UserAction.LIKE -> viewModel.likeItem()
            UserAction.COMMENT -> openComments()
            else -> {}
        }
    }

    private fun onCommentAction(id: Int?, code: Int, data: Any?) {
        // Code 3 opens the author's profile and code 8 reports the comment; any other code, or
        // data that is not a CommentModel, falls through to the comments screen or login.
        if (code == 3 && data != null && data is CommentModel) {
            AnalyticsTracker.track(eventType = "user_item_pr")
            navigateSafely(R.id.action_open_user_profile_dialog, bundleOf("user" to data.createBy))
            return
        }
        if (code == 8 && data != null && data is CommentModel) {
            reportComment(data)
            return
        }
        AnalyticsTracker.track(eventType = "detail_comment_teasing_pr")
        openCommentsOrLogin()
    }

    private fun onLinkClicked(data: Any?, code: Int) {
        when (code) {
            5 -> {
                imageLinkMode = true
                return
            }

            6 -> {
                imageLinkMode = false
                return
            }
        }

        if (data == null) return
        if (data !is String) return

        if (data.startsWith("mc://item/")) {
            val uuid = data.substringAfter("mc://item/")
            AnalyticsTracker.track(eventType = "item_link_pressed")
            if (uuid.isNotBlank()) navigateSafely(R.id.action_open_mod_detail, bundleOf("mod_item_uuid" to uuid))
            return
        }
        if (data.startsWith("mc://image/")) {
            val imgName = data.substringAfter("mc://image/")
            AnalyticsTracker.track(eventType = "image_link_pressed")
            // Takes the first image URL that contains the linked name; if none matches, nothing
            // opens.
            val image = viewModel.modItem.value?.imageFiles?.firstOrNull { it.contains(imgName) } ?: return
            val intent = Intent(context, ImagePreviewActivity::class.java)
                .putExtras(bundleOf("urls" to arrayListOf(image)))
            startActivity(intent)
            return
        }
        // The prefix test also matches https links; strings matching no prefix are ignored.
        if (data.startsWith("http")) {
            AnalyticsTracker.track(eventType = "link_pressed")
            context?.openUrl(data)
            return
        }
    }

    private fun openImagePreview(id: Int?) {
        if (id == null) return
        AnalyticsTracker.track(eventType = "detail_img_pr", value = id)
        val intent = Intent(context, ImagePreviewActivity::class.java)
            .putExtras(bundleOf("urls" to viewModel.modItem.value?.imageFiles, "position" to id))
        // The ad callback gets only a weak reference, so it starts nothing if the activity is gone
        // by the time the ad finishes.
        val reference = WeakReference(requireActivity())
        InterstitialManager.showAd(reference) { reference.get()?.startActivity(intent) }
    }

    override fun onItemEvent(from: Any?, code: Int, data: Any?) {
        if (from == 3) {
            if (code == 7) {
                // The cast throws if code 7 from source 3 carries anything other than an Int.
                commentCount = data as Int
            }
        } else super.onItemEvent(from, code, data)
    }

    private fun openComments() {
        navigateSafely(R.id.action_open_comments,
            bundleOf("mod_item" to viewModel.modItem.value))
    }

    private fun openRelatedItem(id: Int?, data: Any?) {
        // Only logs analytics when data is null or a ModItemModel, but navigates in every case
        // with data as the mod_item argument.
        if (data == null || data is ModItemModel) {
            val item = data as ModItemModel?
            AnalyticsTracker.track(
                eventType = "select_item",
                category = "related",
                value = id,
                itemName = item?.name,
                itemId = item?.id?.toString(),
            )
        }
        navigateSafely(R.id.action_open_mod_detail,
            bundleOf("mod_item" to data))
    }

    private fun reportComment(comment: CommentModel) {
        navigateSafely(R.id.action_open_ugc_report,
            bundleOf("uid" to comment.createBy.id.toString(),
                "item_id" to comment.id.toString(),
                "report_from" to "Mod item detail teasing comments"))
    }

    private fun openReport() {
        AnalyticsTracker.track(eventType = "new_report_pressed",
            contentId = viewModel.modItem.value?.id?.toString())
        val intent = Intent(context, ReportItemActivity::class.java)
            .putExtras(bundleOf("mod_item" to viewModel.modItem.value))
        startActivity(intent)
    }

    private fun requestInAppReview() {
        // The timestamp and flag are set before the async request, so onResume can measure the
        // time away even if the review UI never appears.
        reviewRequestTime = Date().time
        reviewRequested = true

        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestTask ->
            if (requestTask.isSuccessful && isAdded) {
                val reviewInfo = requestTask.result
                val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                flow.addOnCompleteListener { onReviewLaunched(it) }
            }
        }
    }

    private fun onReviewLaunched(reviewLaunchTask: Task<Void>) {}

    /**
     * Runs on the first resume after requestInAppReview and always clears the flag, so the check
     * happens once per request.
     */
    private fun checkReviewDelay() {
        reviewRequested = false
        if (reviewRequestTime <= 0) return

        val elapsed = Date().time - reviewRequestTime
        val delay = 1500L

        // Returned almost at once: open the store rating page instead
        if (elapsed < delay) {
            reviewRequestTime = Date().time
            awaitingRatingResult = true
            AnalyticsTracker.track(eventType = "show_external_rating")
            context?.rateApp()
            return
        }

        handleReviewResult()
    }

    /**
     * With a held file and a running timer, the time away is compared against the configured
     * minimum (7000 ms when there is no config). Example: 9000 ms opens the file and marks the
     * user as rated; 3000 ms does not. The review state is reset in both branches.
     */
    private fun handleReviewResult() {
        if (reviewRequestTime > 0 && pendingItemFile != null) {
            val elapsed = Date().time - reviewRequestTime
            val minTime = AppConfig.appReviewAlertInfo()?.run {
                if (checkOnCurrentVersion) minRevRatedMilliseconds()
                else minRevMilliseconds()
            } ?: 7000L
            if (elapsed > minTime) {
                pendingItemFile?.let {
                    openItemFile(it)
                    viewModel.userHasRated()
                    AnalyticsTracker.track(eventType = "rate_success_detected")
                }
            }
            reviewRequested = false
            awaitingRatingResult = false
            reviewRequestTime = -1L
            return
        }
        reviewRequested = false
        awaitingRatingResult = false
        reviewRequestTime = -1L
        pendingItemFile = null
    }

    private fun showRatingAlert(): Boolean {
        // Resets any review in progress first, so each attempt starts a fresh timing.
        reviewRequested = false
        awaitingRatingResult = false
        reviewRequestTime = -1L
        val info = AppConfig.appReviewAlertInfo() ?: return false
        // The alert only appears once the user's itemOpens count reaches delayNum and the
        // rated-version checks below pass.
        if (UserSession.current().itemOpens < info.delayNum) return false
        if (UserSession.current().ratedAppVersion == 85) return false
        if (info.checkOnCurrentVersion && UserSession.current().ratedAppVersion >= 85) return false
        AnalyticsTracker.track(eventType = "show_rating_alert")
        showAlert(info.title,
            info.message,
            { _, _ ->
                AnalyticsTracker.track(eventType = "rating_alert_accepted")
                requestInAppReview()
            },
            { _, _ -> },
            info.okLabel,
            info.cancelLabel)
        // True tells onFileShared to hold the file instead of opening it; declining runs an empty
        // handler.
        return true
    }

    private fun openSkinFile(file: ItemFile, cachedFile: File) {
        val modItem = viewModel.modItem.value ?: return
        // Looks up the skin by the cached file's name first; if it is missing, creates it from the
        // item and looks it up again by modItem.file.
        var skinFile = ModFiles.getSkinFile(requireContext(), cachedFile.name)
        if (!(skinFile?.exists() == true)) {
            if (!ModFiles.createSkinFile(requireContext(), modItem)) {
                showAlertMessage("Have something error, please try again later!")
                return
            }
            skinFile = ModFiles.getSkinFile(requireContext(), modItem.file)
        }
        skinFile?.run {
            openFileInMinecraft(this)
            return
        }

        showAlertMessage("Have something error When open the Skin. Please contact admin for help. Thanks!")
    }

    private fun openFileInMinecraft(file: File) {
        try {
            // FileProvider gives a content URI with a temporary read grant, and setPackage
            // restricts the intent to that one app.
            val contentUri = FileProvider.getUriForFile(requireContext(), "com.cytetra.mastercraft.provider", file)
            val intent = Intent(Intent.ACTION_VIEW, contentUri).apply {
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                setPackage("com.mojang.minecraftpe")
            }
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A missing handler means the app is not installed, so the dialog is shown without the
            // install check; other failures are logged and reported generically.
            if (ex is ActivityNotFoundException) {
                showNotFoundDialog(false)
                return
            }
            AnalyticsTracker.logException(ex)
            showAlertMessage("Have something error, please try again later!")
        }
    }

    private fun openItemFile(file: ItemFile, modItem: ModItemModel? = null) {
        val item = modItem ?: viewModel.modItem.value
        if (item == null) {
            pendingItemFile = null
            return
        }
        // Finds the download record in the user session that matches both the item uuid and the
        // file path; without one, the file cannot be located.
        val cached = UserSession.current().itemFiles.firstOrNull {
            it.bookUUID == item.uuid!! && it.path == file.path
        }
        if (cached == null) {
            pendingItemFile = null
            showAlertMessage("Sorry! We could not found your item file. Please try again later or re-download this item.")
            return
        }
        val cachedFile = ModFiles.getDownloadedFile(requireContext(), cached.file)
        if (cachedFile == null) {
            pendingItemFile = null
            return
        }
        if (cachedFile.exists()) {
            // A png extension is treated as a skin and goes through openSkinFile; any other file
            // is opened directly.
            if (cachedFile.extension.contains("png")) {
                openSkinFile(file, cachedFile)
                pendingItemFile = null
                return
            }
            openFileInMinecraft(cachedFile)
        } else showAlertMessage("Have something error, please try again later!")
        pendingItemFile = null
    }

    private fun openServerLink() {
        try {
            // Builds an addExternalServer URI from the item's name, address and port, in the form
            // "name|address:port".
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("minecraft://?addExternalServer=${viewModel.modItem.value?.name}|${viewModel.modItem.value?.serverAddress}:${viewModel.modItem.value?.serverPort}")))
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            showNotFoundDialog(false)
        }
    }

    /**
     * Returns true only when the dialog was shown, so callers can stop. With checkMcApp false it
     * skips the install check, for callers that already failed to launch the app.
     */
    private fun showNotFoundDialog(checkMcApp: Boolean = true): Boolean {
        // After the view is destroyed no dialog is shown and false is returned.
        if (viewDestroyed) return false
        if (checkMcApp) {
            if (requireContext().isMinecraftInstalled()) return false
        }
        AnalyticsTracker.track(eventType = "detail_al_mn_not_found_pr")
        showAlertBuilder(requireContext().makeAlertDialog()
            .setTitle("Not found")
            .setMessage(getString(R.string.error_not_found_minecraft))
            .setPositiveButton("Ok") { _, _ ->
                AnalyticsTracker.track(eventType = "detail_al_mn_not_found_ok_pr")
            }
            .setNegativeButton("Install") { _, _ ->
                AnalyticsTracker.track(eventType = "detail_al_mn_not_found_install_pr")
                context?.installMinecraft()
            }.setCancelable(false))
        return true
    }

    private fun shareApp(url: String?) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // The share text takes the package name and either the generated URL or, when that is
        // null, the store URL.
        val shareBody = String.format(Locale.getDefault(),
            getString(R.string.message_share_with_friends),
            context?.packageName,
            url ?: context?.playStoreUrl())
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent,
            resources.getText(R.string.label_share_with_friends)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10220) {
                onLoginResult(pendingLoginAction)
            }
        }
        // Cleared after every result, so a cancelled login never replays its action on a later
        // result.
        pendingLoginAction = null
    }
}
