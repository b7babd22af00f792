/*
 * Shows the comment list for one mod item or one collection, taken from the fragment arguments,
 * and lets the user post comments, like or unlike the target and open author profiles or the
 * report screen. onPreViewCreated stores the target in the view model, setupViews observes its
 * LiveData to drive the list, progress bar, empty view and heart icon, and loadData wires the
 * click handlers, text watcher and RecyclerView. Comment and like taps without an access token go
 * through LoginActivity first. pendingAction carries the deferred action across that round trip,
 * and onActivityResult replays it. When the fragment is destroyed, the final liked state is passed
 * back to the previous back stack entry.
 */
package com.cytetra.mastercraft.screen.comment

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.comment.CommentAdapter
import app.comment.CommentViewModel
import constants.ListState
import constants.UserAction
import app.ext.hide
import app.ext.navigateSafely
import app.ext.observeFragmentEvents
import app.ext.show
import app.ext.showKeyboard
import app.ext.showToast
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.event.Event
import app.event.EventType
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.screen.login.LoginActivity
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * The fragment is its own click listener for header views and the adapter's item listener, so
 * every tap is routed through onClick or onItemClick.
 */
class CommentFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {
    /**
     * Holds modItemLive and collectionLive. onPreViewCreated sets at most one of them, and most
     * branches below test modItemLive first.
     */
    private val viewModel: CommentViewModel by viewModels<CommentViewModel>()
    /**
     * Built lazily on first access. Passing this as the item listener routes list taps back into
     * onItemClick. The instance outlives the view, which is why onDestroyView detaches it.
     */
    private val adapter: CommentAdapter by lazy {
        CommentAdapter(glideRequests = ImageLoader.with(this), onItemClickListener = this)
    }
    /**
     * Kept in fields so onDestroyView can remove the same instances that were added.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    private var textWatcher: TextWatcher? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Set just before LoginActivity is launched and read in onActivityResult to replay the action.
     * onActivityResult and submitComment reset it to null.
     */
    private var pendingAction: UserAction? = null
    /**
     * Ensures the automatic focus and keyboard for an empty list happen at most once per fragment
     * instance.
     */
    private var inputFocused = false

    /**
     * A "mod_item" argument wins over "collection", so only one target is ever stored. If neither
     * argument deserializes, only a toast is shown, and loadData then skips all wiring except the
     * back button.
     */
    override fun onPreViewCreated() {
        val item = arguments?.getSerializable("mod_item") as? ModItemModel
        if (item != null) {
            viewModel.modItemLive.value = item
            return
        }

        val collection = arguments?.getSerializable("collection") as? ModCollectionModel
        if (collection != null) {
            viewModel.collectionLive.value = collection
            return
        }

        context?.showToast("Sorry! We could not found your item. Please try again later.")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment
    }

    override fun setupViews() {
        // The block starts only once the view lifecycle reaches STARTED and is cancelled if that
        // lifecycle is destroyed first. The 300 ms delay comes before the first refresh.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(300)
            viewModel.refresh()
        }

        // The progress bar appears only for REFRESHING, and the footer only for LOADING_MORE. For
        // example, LOADING_MORE hides the bar and shows the footer.
        viewModel.uiState.observe(viewLifecycleOwner) { loadingState ->
            val progressBar = view?.findViewById<View>(R.id.progress_bar)
            if (loadingState == ListState.REFRESHING) {
                progressBar?.show()
            } else {
                progressBar?.hide()
            }

            adapter.setShowFooter2(loadingState == ListState.LOADING_MORE)
        }

        viewModel.resultsLiveData.observe(viewLifecycleOwner) { items ->
            if (items.isEmpty() && viewModel.uiState.value != ListState.REFRESHING) {
                view?.findViewById<View?>(R.id.layout_empty)?.show()
                // On the first empty result, the cursor and keyboard go straight to the comment
                // box.
                if (!inputFocused) {
                    view?.findViewById<EditText?>(R.id.edit_text_comment)?.requestFocus()
                    view?.findViewById<EditText?>(R.id.edit_text_comment)?.showKeyboard()
                    inputFocused = true
                }
            } else {
                view?.findViewById<View?>(R.id.layout_empty)?.hide()
            }

            // The refreshing flag and hasMore are read from the view model at emission time, not
            // from the observed value.
            adapter.updateList(
                items,
                viewModel.uiState.value == ListState.REFRESHING,
                viewModel.hasMore()
            )
        }

        // Both observers call the same method because only one target is set, and updateLikeIcon
        // checks either one.
        viewModel.modItemLive.observe(viewLifecycleOwner) {
            updateLikeIcon()
        }

        viewModel.collectionLive.observe(viewLifecycleOwner) {
            updateLikeIcon()
        }

        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)
    }

    override fun loadData() {
        view?.findViewById<ImageView?>(R.id.image_view_back)?.setOnClickListener(this)
        // The back button is wired before this early return, so the user can still leave when no
        // target was passed.
        if (viewModel.modItemLive.value == null && viewModel.collectionLive.value == null) return

        view?.findViewById<TextView>(R.id.text_view_title)?.text = viewModel.name
        view?.findViewById<RelativeLayout?>(R.id.btn_send)?.setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.image_view_clear_comment_input)?.setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.image_view_item_action)?.setOnClickListener(this)

        // Runs on every edit. Text that is null, empty or whitespace only hides the clear icon and
        // disables sending. Any other text shows the icon and enables sending.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    view?.findViewById<ImageView?>(R.id.image_view_clear_comment_input)?.show()
                    enableSendButton()
                } else {
                    view?.findViewById<ImageView?>(R.id.image_view_clear_comment_input)?.hide()
                    disableSendButton()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        view?.findViewById<EditText?>(R.id.edit_text_comment)?.addTextChangedListener(watcher)
        // Stored so onDestroyView can unregister the same watcher.
        textWatcher = watcher
        setUpRecycler()
    }

    private fun updateLikeIcon() {
        // A true liked flag on either target selects the filled heart tinted with the like colour.
        // Otherwise it uses the outline heart in the dark text colour.
        if (viewModel.modItemLive.value?.liked == true || viewModel.collectionLive.value?.liked == true) {
            view?.findViewById<ImageView?>(R.id.image_view_item_action)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_heart_filled
                    )
                )
            view?.findViewById<ImageView?>(R.id.image_view_item_action)
                ?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.like),
                    PorterDuff.Mode.MULTIPLY
                )
        } else {
            view?.findViewById<ImageView?>(R.id.image_view_item_action)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_heart
                    )
                )
            view?.findViewById<ImageView?>(R.id.image_view_item_action)
                ?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.text_dark_80),
                    PorterDuff.Mode.MULTIPLY
                )
        }
    }

    private fun clearCommentInput() {
        // Setting empty text also fires the watcher, which disables the send button.
        view?.findViewById<EditText?>(R.id.edit_text_comment)?.setText("")
        view?.findViewById<ImageView?>(R.id.image_view_clear_comment_input)?.hide()
    }

    private fun disableSendButton() {
        view?.findViewById<RelativeLayout?>(R.id.btn_send)?.isEnabled = false
        view?.findViewById<ImageView?>(R.id.image_view_send)?.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.text_placeholder
            ), PorterDuff.Mode.MULTIPLY
        )
    }

    private fun enableSendButton() {
        view?.findViewById<RelativeLayout?>(R.id.btn_send)?.isEnabled = true
        view?.findViewById<ImageView?>(R.id.image_view_send)?.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.accent_2
            ), PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * The analytics event is chosen from the liked state before the toggle. Without a token, LIKE
     * is stored and login is launched with the action name as "login_action". The view model call
     * happens after a successful login instead.
     */
    private fun onLikeClicked() {
        if (viewModel.modItemLive.value != null) {
            if (viewModel.modItemLive.value?.liked == true) {
                // Un-like
                AnalyticsTracker.track("item_unlike_pr")
            } else {
                // Like
                AnalyticsTracker.track("item_like_pr")
            }
            val accessToken = UserSession.current().user?.accessToken

            if (accessToken.isNullOrBlank()) {
                val bundle = bundleOf(
                    "login_action" to UserAction.LIKE.name
                )
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtras(bundle)
                pendingAction = UserAction.LIKE
                // This request code is the one onActivityResult checks before replaying
                // pendingAction.
                startActivityForResult(intent, 10220)
                return
            }

            viewModel.likeModItem()
        } else if (viewModel.collectionLive.value != null) {
            if (viewModel.collectionLive.value?.liked == true) {
                //Un-like
                AnalyticsTracker.track("col_unlike_pr")
            } else {
                //Like
                AnalyticsTracker.track("col_like_pr")
            }
            val accessToken = UserSession.current().user?.accessToken

            if (accessToken.isNullOrBlank()) {
                val bundle = bundleOf(
                    "login_action" to UserAction.LIKE.name
                )
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtras(bundle)
                pendingAction = UserAction.LIKE
                startActivityForResult(intent, 10220)
                return
            }

            viewModel.likeCollectionItem()
        }
    }

    /**
     * The "report_from" label depends on which target is set. With neither set it falls back to
     * "Comment list".
     */
    private fun openReportScreen(item: CommentModel) {
        val from = when {
            viewModel.modItemLive.value != null -> "Mod item comment list"
            viewModel.collectionLive.value != null -> "Collection item comment list"
            else -> "Comment list"
        }
        navigateSafely(
            R.id.action_open_ugc_report, bundleOf(
                "uid" to item.createBy.id.toString(),
                "item_id" to item.id.toString(),
                "report_from" to from
            )
        )
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // The footer reports itself with the string "load_more". It is compared by equality, so
        // any equal string triggers paging.
        if (item == "load_more") {
            AnalyticsTracker.track("comment_item_load_more_pr")
            viewModel.loadMore()
        } else if (item is CommentModel) {
            // The action code: 3 opens the author's profile and 8 opens the report screen.
            when (action) {
                3 -> {
                    navigateSafely(
                        R.id.action_open_user_profile_dialog, bundleOf(
                            "user" to item.createBy
                        )
                    )
                }

                8 -> {
                    openReportScreen(item)
                }
            }
        }
    }

    private fun sendComment() {
        // Tracked before the token check, so a tap that leads to login is counted too.
        AnalyticsTracker.track("send_comment_item_pr")
        val accessToken = UserSession.current().user?.accessToken

        if (accessToken.isNullOrBlank()) {
            val userAction = UserAction.COMMENT
            val bundle = bundleOf(
                "login_action" to userAction.name
            )
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtras(bundle)
            pendingAction = userAction
            startActivityForResult(intent, 10220)
            return
        }

        submitComment()
    }

    private fun setUpRecycler() {
        // reverseLayout lays items out starting from the bottom edge. stackFromEnd is also set to
        // control where a short list sits.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        layoutManager.stackFromEnd = true
        val recycler = view?.findViewById<RecyclerView?>(R.id.recycler_view)
        recycler?.layoutManager = layoutManager
        recycler?.adapter = adapter
        (recycler?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Captured by the listener below. It remembers how much scroll room was left at the last
        // shrink and starts at -1 until one happens.
        var lastScrollYRemain = -1
        layoutChangeListener =
            View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val yDiff = oldBottom - bottom
                if (abs(yDiff) > 0) {
                    // This is the scroll distance left toward the end after accounting for the
                    // height change. For example, range 5000, extent 1200, yDiff 800 and offset
                    // 2000 give 1000.
                    val currentScrollYRemain =
                        ((recycler?.computeVerticalScrollRange()
                            ?: 0) - (recycler?.computeVerticalScrollExtent()
                            ?: 0) - abs(yDiff) - (recycler?.computeVerticalScrollOffset() ?: 0))
                    if (yDiff > 0) {
                        // Layout shrank, e.g. the keyboard was shown
                        lastScrollYRemain = currentScrollYRemain
                        // Posted so the scroll runs after the current layout pass has finished.
                        recycler?.post {
                            smoothScrollRecyclerBy(yDiff)
                        }
                    } else {
                        // When the view grows and scroll room remains, the list is scrolled by the
                        // negative yDiff to undo the earlier shift.
                        if (currentScrollYRemain > 0) {
                            // Keyboard dismiss
                            recycler?.post {
                                scrollRecyclerBy(yDiff)
                            }
                        } else {
                            // With no room left, the list scrolls back only if the room saved at
                            // the last shrink was at least |yDiff| - 100. For yDiff -800, that
                            // needs 700 or more. The initial -1 passes only for changes under 100
                            // px.
                            if (lastScrollYRemain >= abs(yDiff) - 100) {
                                recycler?.post {
                                    scrollRecyclerToEnd(yDiff)
                                }
                            }
                        }
                    }
                }
            }

        recycler?.addOnLayoutChangeListener(layoutChangeListener)
    }

    private fun smoothScrollRecyclerBy(h: Int) {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.smoothScrollBy(0, h)
    }

    private fun scrollRecyclerBy(h: Int) {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.scrollBy(0, h)
    }

    private fun scrollRecyclerToEnd(h: Int) {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.scrollBy(0, h)
    }

    /**
     * A replay happens only for this request code with RESULT_OK. pendingAction is cleared
     * afterwards in every case, including cancelled logins and unrelated results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10220) {
            if (resultCode == Activity.RESULT_OK) {
                if (pendingAction == UserAction.COMMENT) {
                    // A replayed comment sends whatever is in the comment box when the result
                    // arrives.
                    submitComment()
                } else if (pendingAction == UserAction.LIKE) {
                    if (viewModel.modItemLive.value != null) {
                        viewModel.likeModItem()
                    } else if (viewModel.collectionLive.value != null) {
                        viewModel.likeCollectionItem()
                    }
                }
            }
        }
        pendingAction = null
    }

    /**
     * The text is handed to the view model before the box is cleared, so clearing cannot empty the
     * comment being sent.
     */
    private fun submitComment() {
        val comment =
            view?.findViewById<EditText?>(R.id.edit_text_comment)?.text.toString()
        viewModel.sendComment(comment)
        clearCommentInput()
        pendingAction = null
    }

    /**
     * Dispatches by view id. Clicks from views without a matching id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_view_back -> {
                findNavController().navigateUp()
            }

            R.id.btn_send -> {
                sendComment()
            }

            R.id.image_view_clear_comment_input -> {
                AnalyticsTracker.track("clear_comment_item_input")
                clearCommentInput()
            }

            R.id.image_view_item_action -> {
                onLikeClicked()
            }
        }
    }

    /**
     * Before destruction, the current liked flag is written under "liked" to the previous back
     * stack entry's SavedStateHandle, wrapped in a RESULT_OK Event. Nothing is written when no
     * target was set.
     */
    override fun onDestroy() {
        if (viewModel.modItemLive.value != null) {
            findNavController().previousBackStackEntry?.savedStateHandle?.set(
                "liked",
                Event(EventType.RESULT_OK, viewModel.modItemLive.value?.liked)
            )
        } else if (viewModel.collectionLive.value != null) {
            findNavController().previousBackStackEntry?.savedStateHandle?.set(
                "liked",
                Event(EventType.RESULT_OK, viewModel.collectionLive.value?.liked)
            )
        }
        super.onDestroy()
    }

    /**
     * Listeners are removed and the adapter detached while the view still exists, before super
     * tears it down. Detaching matters because the lazy adapter is held by the fragment.
     */
    override fun onDestroyView() {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.removeOnLayoutChangeListener(
            layoutChangeListener
        )

        scrollListener?.let {
            view?.findViewById<RecyclerView?>(R.id.recycler_view)?.removeOnScrollListener(it)
        }

        val textInput = view?.findViewById<EditText?>(R.id.edit_text_comment)
        textInput?.removeTextChangedListener(textWatcher)

        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }
}
