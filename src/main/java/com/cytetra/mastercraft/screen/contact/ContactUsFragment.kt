/*
 * Runs a chat-style screen that lists conversation messages, sends new ones from a text input and
 * deletes a message after a long press and a confirm dialog. setupViews subscribes to the view
 * model. Its list state toggles the progress bar and the reload icon, its results feed the adapter
 * and the empty layout, and the shared ConversationMessages live data is merged back into it.
 * loadData wires the click listeners, the input watcher, a reversed layout manager and pagination.
 * The fragment itself serves as the PageLoader, so paging asks it for the item count and whether
 * more can load. onDestroyView detaches the watcher and the scroll listener it stored.
 */
package com.cytetra.mastercraft.screen.contact

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import constants.ListState
import app.conversation.ContactUsViewModel
import app.conversation.ConversationAdapter
import app.ext.ViewUtils
import app.ext.observeFragmentEvents
import app.ext.showToast
import app.install.OnItemClickListener
import app.install.PageLoader
import app.screen.main.ConversationMessages
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import kotlinx.coroutines.delay
import app.ext.show
import app.ext.hide

/**
 * Implements the click, item-click and paging callbacks itself, so `this` is passed to the views,
 * the adapter and the pagination helper.
 */
class ContactUsFragment : BaseFragment(), View.OnClickListener, OnItemClickListener, PageLoader {
    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_us
    }

    override fun setupViews() {
        // Shows the spinner at once, before the first uiState value reaches onLoadStateChanged.
        requireView().findViewById<View>(R.id.progress_bar).show()
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            onLoadStateChanged(this, state)
        }

        // Captured by the observer below and reset each time setupViews runs, so only the first
        // non-empty result of each view triggers the scroll.
        var initialLoad = true
        viewModel.resultsLiveData.observe(viewLifecycleOwner) { messages ->
            adapter.updateList(
                messages,
                viewModel.uiState.value == ListState.REFRESHING,
                viewModel.hasMore()
            )

            val isEmptyState = messages.isNullOrEmpty()
            if (isEmptyState)
                requireView().findViewById<View>(R.id.layout_empty).show()
            else
                requireView().findViewById<View>(R.id.layout_empty).hide()

            // scroll to the bottom only for the first time
            if (initialLoad && !isEmptyState) {
                // The layout manager is reversed, so position 0 sits at the bottom edge.
                requireView().findViewById<RecyclerView>(R.id.item_list).scrollToPosition(0)
                initialLoad = false
            }
        }

        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)

        // If the shared live data is null nothing is observed; a null message list is merged as
        // empty.
        ConversationMessages.conversationMessages?.observe(viewLifecycleOwner) { message ->
            viewModel.mergeMessages(message.orEmpty())
        }
    }

    private var textWatcher: TextWatcher? = null

    override fun loadData() {
        // click listeners
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_send).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_reload).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.image_view_clear_comment_input).setOnClickListener(this)

        // Kept in a field so onDestroyView can remove the same instance.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(inputText: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Whitespace-only text counts as blank, so the clear icon hides and send stays
                // disabled.
                if (!inputText.isNullOrBlank()) {
                    requireView().findViewById<View>(R.id.image_view_clear_comment_input).show()
                    enableSendButton()
                } else {
                    requireView().findViewById<View>(R.id.image_view_clear_comment_input).hide()
                    disableSendButton()
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        }
        requireView().findViewById<TextView>(R.id.edit_text_comment).addTextChangedListener(textWatcher)

        val linearLayoutManager = LinearLayoutManager(context)
        // Reversed and stacked from the end, so item 0 is drawn at the bottom and a short list
        // hugs the input.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.item_list).layoutManager = linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.item_list).adapter = adapter
        // setup pagination
        scrollListener = ViewUtils.setupPagination(requireView().findViewById(R.id.item_list), this)
    }

    /**
     * setText("") also fires the watcher, which disables send; the hide here matches what the
     * watcher does for blank text.
     */
    private fun clearCommentInput() = with(requireView().findViewById<EditText>(R.id.edit_text_comment)) {
        setText("")
        requireView().findViewById<View>(R.id.image_view_clear_comment_input).hide()
    }

    private fun disableSendButton() {
        requireView().findViewById<RelativeLayout>(R.id.btn_send).isEnabled = false
        // MULTIPLY tints the send icon with the placeholder colour while disabled;
        // enableSendButton swaps in accent_2.
        requireView().findViewById<ImageView>(R.id.image_view_send).setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.text_placeholder),
            PorterDuff.Mode.MULTIPLY
        )
    }

    private fun enableSendButton() {
        requireView().findViewById<RelativeLayout>(R.id.btn_send).isEnabled = true
        requireView().findViewById<ImageView>(R.id.image_view_send).setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.accent_2),
            PorterDuff.Mode.MULTIPLY
        )
    }

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private val viewModel: ContactUsViewModel by viewModels()
    private val adapter by lazy { ConversationAdapter(this) }

    override fun onItemEvent(source: Any?, position: Int, item: Any?) {
        super.onItemEvent(source, position, item)
    }

    private fun submitMessage() {
        AnalyticsTracker.track("message_send_pr")

        val inputText = requireView().findViewById<EditText>(R.id.edit_text_comment).text.toString()
        // Length is counted untrimmed, so "a" is rejected with a toast while " a" (length 2) is
        // sent.
        if (inputText.length < 2) {
            context?.showToast(R.string.error_input_too_short, Toast.LENGTH_SHORT)
            return
        }
        viewModel.send(inputText)
        clearCommentInput()
        // Runs only while the view lifecycle is at least STARTED, and scrolls to the bottom 150 ms
        // after the send and clear.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(150)
            requireView().findViewById<RecyclerView>(R.id.item_list).scrollToPosition(0)
        }
    }

    fun refreshList() {
        // Skips the call while a refresh is already in progress.
        if (viewModel.uiState.value == ListState.REFRESHING) return
        viewModel.refresh()
    }

    override fun getItemCount(): Int {
        // Reports 0 before any results have been posted.
        return viewModel.resultsLiveData.value?.size ?: 0
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun canLoadMore(): Boolean {
        System.out.println("--> canLoadMore: ${viewModel.hasMore()} | ${viewModel.uiState.value}")
        // Allows paging only when more exist and neither LOADING_MORE nor REFRESHING is active.
        // For example, hasMore true with state LOADING still returns true.
        return viewModel.hasMore() && (viewModel.uiState.value != ListState.LOADING_MORE && viewModel.uiState.value != ListState.REFRESHING)
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        if (item is ConversationMessageModel) {
            // -1 is the long press event
            if (action == -1) {
                AnalyticsTracker.track("message_long_pr")

                // show confirm delete dialog
                showAlert(
                    title = null,
                    message = getString(R.string.prompt_delete_message),
                    positiveListener = { _, _ ->
                        AnalyticsTracker.track("message_ok_delete_pr")
                        viewModel.deleteMessage(item)
                    },
                    negativeListener = CancelDeleteHandler(),
                )
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.btn_send -> submitMessage()
            R.id.image_view_reload -> viewModel.refresh()
            R.id.image_view_clear_comment_input -> clearCommentInput()
        }
    }

    override fun onDestroyView() {
        if (textWatcher != null) {
            // requireView is still valid here because super.onDestroyView runs last.
            requireView().findViewById<EditText>(R.id.edit_text_comment).removeTextChangedListener(textWatcher)
        }
        // Clears any editor action listener; the null-safe calls make this a no-op without a view.
        view?.findViewById<EditText>(R.id.edit_text_comment)?.setOnEditorActionListener(null)
        if (scrollListener != null) {
            requireView().findViewById<RecyclerView>(R.id.item_list).removeOnScrollListener(scrollListener!!)
        }
        super.onDestroyView()
    }

    /**
     * A function object matching the dialog listener type, used as the negative button handler.
     */
    private class CancelDeleteHandler : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {
            AnalyticsTracker.track("message_cancel_delete_pr")
        }
    }

    companion object {
        /**
         * A static helper that takes the fragment explicitly. LOADING or REFRESHING shows the
         * spinner and hides reload; any other state, including null, does the reverse.
         */
        private fun onLoadStateChanged(fragment: ContactUsFragment, state: ListState?) {
            val progressBar = fragment.requireView().findViewById<View>(R.id.progress_bar)
            val reloadView = fragment.requireView().findViewById<View>(R.id.image_view_reload)
            if (state == ListState.LOADING || state == ListState.REFRESHING) {
                progressBar.show()
                reloadView.hide()
            } else {
                progressBar.hide()
                reloadView.show()
            }
        }
    }
}
