/*
 * Shows one request with a header (author avatar, name, category, state) above a paged comment
 * list, and lets the user follow the request or post a comment. onPreViewCreated copies the
 * arguments into the view model, setupViews starts the first load and observes requestItem and
 * resultsLiveData, and loadData wires clicks, the comment watcher, pagination and pull-to-refresh.
 * Following or commenting without a session stores pendingAction, opens LoginActivity with request
 * code 10220 and replays the action in onActivityResult. onDestroyView detaches the listeners and
 * the adapter, and onDestroy empties the adapter.
 */
package com.cytetra.mastercraft.screen.requestDetail

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import constants.ListState
import constants.UserAction
import app.ext.ViewUtils
import app.ext.navigateSafely
import app.ext.observeFragmentEvents
import app.ext.showToast
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.install.PageLoader
import app.requestdetail.RequestDetailAdapter
import app.requestdetail.RequestDetailViewModel
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.RequestModel
import com.cytetra.mastercraft.repository.model.getAvatar
import com.cytetra.mastercraft.repository.model.stateStr
import com.cytetra.mastercraft.screen.login.LoginActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import app.ext.show
import app.ext.hide

class RequestDetailFragment : BaseFragment(), OnItemClickListener, View.OnClickListener,
    PageLoader {
    private val viewModel: RequestDetailViewModel by viewModels()

    /**
     * Listener returned by ViewUtils.setupPagination in loadData, kept so onDestroyView can remove
     * it from the list.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Watcher returned by addTextChangedListener in loadData, kept so onDestroyView can unregister
     * it from the comment field.
     */
    private var commentTextWatcher: TextWatcher? = null

    /**
     * Action to replay once LoginActivity returns RESULT_OK. It is set before each login launch
     * and cleared only in submitComment, so FOLLOW stays set after it has been replayed.
     */
    private var pendingAction: UserAction? = null

    /**
     * A missing request_id becomes -1. With neither a serialized model nor a non-negative id, only
     * a toast is shown and the method returns with requestId left at -1. A passed model is
     * published at once, so the header can be bound before any network load.
     */
    override fun onPreViewCreated() {
        adType = 2
        adIds = arrayOf(1)
        adPosition = 12
        val requestItem = arguments?.getSerializable("request") as? RequestModel
        viewModel.requestId = arguments?.getInt("request_id", -1) ?: -1

        if (requestItem == null && viewModel.requestId < 0) {
            context?.showToast("Sorry! We could not found your item. Please try again later.")
            return
        }

        if (requestItem != null) {
            viewModel.requestItem.value = requestItem
        }
    }

    override fun setupViews() {

        // The spinner is switched on here and switched off only when resultsLiveData emits.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = true
        // After a short delay, load the request by id if one was given, otherwise refresh
        viewLifecycleOwner.lifecycleScope.launch {
            // The delay runs in the view lifecycle scope, so if the view is destroyed within these
            // 300 ms the coroutine is cancelled and no load starts.
            delay(300)
            if (viewModel.requestId >= 0) {
                viewModel.getRequestDetail()
            } else {
                viewModel.refresh()
            }
        }
        // Every new request model goes to the adapter and also rebinds the header.
        viewModel.requestItem.observe(viewLifecycleOwner) {
            adapter.setRequest(it)
            bindRequestHeader(it)
        }

        // uiState is read when the results arrive, not when the load began, and is passed to the
        // adapter as two flags together with hasMore.
        viewModel.resultsLiveData.observe(viewLifecycleOwner) {
            val listState = viewModel.uiState.value
            adapter.submit(
                it,
                listState == ListState.REFRESHING,
                listState == ListState.LOADING_MORE,
                viewModel.hasMore()
            )
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
        }

        // One-off messages from the view model are routed through observeFragmentEvents, with this
        // fragment as the receiver.
        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)
    }

    override fun loadData() {
        view?.findViewById<ImageView>(R.id.image_view_back)!!.setOnClickListener(this)
        // Binds the header from whatever model exists now, such as one passed in the arguments; a
        // null model leaves the header untouched.
        bindRequestHeader(viewModel.requestItem.value)

        view?.findViewById<RecyclerView>(R.id.item_list)!!.layoutManager = LinearLayoutManager(context)
        // The next statement turns off change animations, so items updated in place are redrawn
        // without a change animation.
        setupAdapter(view?.findViewById<RecyclerView>(R.id.item_list)!!, adapter)
        (view?.findViewById<RecyclerView>(R.id.item_list)!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        view?.findViewById<RelativeLayout>(R.id.btn_send)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.image_view_clear_comment_input)!!
            .setOnClickListener(this)
        // The clear icon and the send button follow the text. Any non-blank text shows the icon
        // and enables sending, while empty or whitespace-only text such as "  " hides the icon and
        // disables sending.
        commentTextWatcher = view?.findViewById<EditText>(R.id.edit_text_comment)!!
            .addTextChangedListener(onTextChanged = { s: CharSequence?, start: Int, before: Int, count: Int ->
                if (!s.isNullOrBlank()) {
                    view?.findViewById<View>(R.id.image_view_clear_comment_input)!!.show()
                    enableSendButton()
                } else {
                    view?.findViewById<View>(R.id.image_view_clear_comment_input)!!.hide()
                    disableSendButton()
                }
            })

        // Pagination calls canLoadMore and loadMore on this fragment through the PageLoader
        // interface.
        scrollListener = ViewUtils.setupPagination(view?.findViewById<RecyclerView>(R.id.item_list)!!, this)
        // Pull-to-refresh reloads through the view model; the spinner is cleared by the results
        // observer, not here.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
            .setOnRefreshListener { viewModel.refresh() }
        view?.findViewById<RelativeLayout>(R.id.layout_toolbar)!!.setOnClickListener(this)
    }

    /**
     * Does nothing for a null model. The avatar is loaded through the fragment-scoped Glide
     * RequestManager into imageView_avatar.
     */
    private fun bindRequestHeader(requestItem: RequestModel?) {
        if (requestItem == null) return

        ImageBindings.helper.loadUrl(
            glideRequests,
            requestItem.createdBy.getAvatar(),
            view?.findViewById(R.id.imageView_avatar)
        )
        view?.findViewById<TextView>(R.id.textView_name)!!.text =
            requestItem.createdBy.displayName
        // A request whose type matches no category in the session is labelled with a fallback
        // category with id 0.
        val currentCategory =
            UserSession.current().categories.firstOrNull { it.id == requestItem.type }
                ?: CategoryModel(
                    0,
                    "Other",
                    R.drawable.ic_accept,
                    R.color.text_dark
                )
        // The category name is inserted into the label_request_type_item format string using the
        // default locale.
        view?.findViewById<TextView>(R.id.textView_type)!!.text =
            String.format(
                Locale.getDefault(),
                getString(R.string.label_request_type_item),
                currentCategory.name
            )
        view?.findViewById<TextView>(R.id.textView_state)!!.text =
            requestItem.stateStr()
        // State 1 gets the in-process background, and every other state value gets the done
        // background.
        view?.findViewById<TextView>(R.id.textView_state)!!
            .setBackgroundResource(if (requestItem.state == 1) R.drawable.background_state_process else R.drawable.background_state_done)
    }

    private fun clearCommentInput() {
        AnalyticsTracker.logEvent("clear_comment_request_input")
        // Setting empty text also fires the watcher, which disables the send button.
        view?.findViewById<EditText>(R.id.edit_text_comment)!!.setText("")
        view?.findViewById<View>(R.id.image_view_clear_comment_input)!!.hide()
    }

    private fun disableSendButton() {
        view?.findViewById<RelativeLayout>(R.id.btn_send)!!.isEnabled = false
        // The disabled look comes from a MULTIPLY tint with the placeholder colour;
        // enableSendButton uses the same mode with accent_2.
        view?.findViewById<ImageView>(R.id.imageView_sendIcon)!!.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.text_placeholder),
            PorterDuff.Mode.MULTIPLY
        )
    }

    private fun enableSendButton() {
        view?.findViewById<RelativeLayout>(R.id.btn_send)!!.isEnabled = true
        view?.findViewById<ImageView>(R.id.imageView_sendIcon)!!.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.accent_2),
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Created on first use; it receives this fragment as its click listener, so its callbacks
     * arrive in onItemClick.
     */
    private val adapter by lazy { RequestDetailAdapter(glideRequests, this) }

    /**
     * One RequestManager bound to this fragment, shared by the adapter and the header avatar.
     */
    private val glideRequests: RequestManager by lazy { ImageLoader.with(this) }

    override fun canLoadMore(): Boolean {
        // More comments load only while the view model reports more and the list is neither
        // refreshing nor loading more.
        return viewModel.hasMore() && viewModel.uiState.value != ListState.LOADING_MORE && viewModel.uiState.value != ListState.REFRESHING
    }

    override fun getItemCount(): Int {
        // The count is one more than the number of loaded results: 20 comments give 21, and before
        // any results arrive it is 1.
        return 1 + (viewModel.resultsLiveData.value?.size ?: 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_request_detail
    }

    /**
     * Opens the profile dialog for the request author; the bundle holds null if no model is loaded
     * yet.
     */
    private fun openUserProfile() {
        val requestItem = viewModel.requestItem.value
        navigateSafely(
            R.id.action_open_user_profile_dialog,
            bundleOf("user" to requestItem?.createdBy)
        )
    }

    /**
     * Only btn_follow is handled. The follow or unfollow event is chosen by the current followed
     * flag and logged before the login check, so it is logged even when the user is sent to log
     * in.
     */
    private fun onFollowClicked(itemId: Int?) {
        if (viewModel.requestItem.value == null) return

        if (itemId == R.id.btn_follow) {
            if (viewModel.requestItem.value?.followed == true) {
                AnalyticsTracker.logEvent("unfollow_request")
            } else {
                AnalyticsTracker.logEvent("follow_request")
            }
            // Following checks UserSession.isLoggedIn, while onSendComment checks for a blank
            // access token instead.
            if (!UserSession.isLoggedIn()) {
                pendingAction = UserAction.FOLLOW
                val bundle = bundleOf("login_action" to UserAction.FOLLOW.name)
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 10220)
            } else {
                viewModel.followRequest()
            }
        }
    }

    private fun onSendComment() {
        if (viewModel.requestItem.value == null) return

        AnalyticsTracker.logEvent("send_comment_request_pr")
        // Without a token the comment text stays in the field while the user logs in, so
        // submitComment can read it on return.
        if (UserSession.current().user?.accessToken.isNullOrBlank()) {
            pendingAction = UserAction.COMMENT
            val bundle = bundleOf("login_action" to UserAction.COMMENT.name)
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 10220)
        } else {
            submitComment()
        }
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    /**
     * Does not check for blank text itself. On the click path, the disabled send button blocks
     * blank text.
     */
    private fun submitComment() {
        val content: String =
            view?.findViewById<EditText>(R.id.edit_text_comment)!!.text.toString()
        viewModel.sendComment(content)
        clearCommentInput()
        pendingAction = null
    }

    /**
     * Source 105 sends the clicked view id to the follow handler. Action 3 with a CommentModel or
     * null item opens that comment author's profile, with null when there is no item.
     */
    override fun onItemClick(source: Any?, viewId: Int?, item: Any?, action: Int) {
        if (source == 105) {
            onFollowClicked(viewId)
        } else if ((item == null || item is CommentModel) && action == 3) {
            navigateSafely(
                R.id.action_open_user_profile_dialog,
                bundleOf("user" to (item as CommentModel?)?.createBy)
            )
        }
    }

    /**
     * The pending action is replayed only for request code 10220 with RESULT_OK; after a cancel it
     * remains stored until the next launch overwrites it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resume the action that required the user to log in first
        if (requestCode == 10220) {
            if (resultCode == Activity.RESULT_OK) {
                when (pendingAction) {
                    UserAction.FOLLOW -> {
                        viewModel.followRequest()
                    }

                    UserAction.COMMENT -> {
                        submitComment()
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Back, clear, send and toolbar clicks are dispatched by view id; other ids are
            // ignored.
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.image_view_clear_comment_input -> {
                clearCommentInput()
            }

            R.id.btn_send -> {
                onSendComment()
            }

            R.id.layout_toolbar -> {
                openUserProfile()
            }
        }
    }

    override fun onDestroy() {
        // Empties the adapter with all flags false when the fragment itself is destroyed, not just
        // its view.
        adapter.submit(null, false, false, false)
        super.onDestroy()
    }

    /**
     * The listeners and the adapter are detached while the view still exists, before super tears
     * it down.
     */
    override fun onDestroyView() {
        scrollListener?.let {
            view?.findViewById<RecyclerView>(R.id.item_list)?.removeOnScrollListener(it)
        }
        view?.findViewById<EditText>(R.id.edit_text_comment)?.removeTextChangedListener(
            commentTextWatcher
        )
        view?.findViewById<RecyclerView>(R.id.item_list)?.adapter = null
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(null)
        super.onDestroyView()
    }
}
