/*
 * Runs the mod search screen: a search field whose search action stores the query in
 * SearchViewModel and refreshes, a swipe-to-refresh list fed by the view model's results, a
 * placeholder child fragment for when there is neither a query nor any result, and a filter dialog
 * that sets a category id. User actions call setQuery, setCategoryId or clearCategory and then
 * refresh. The uiState and resultsLiveData observers registered in setupViews then switch between
 * the refreshing, results, empty and placeholder views and recolour the filter icon. Listeners
 * attached in loadData and the dialog reference are released in onDestroyView, and most lookups
 * use requireView, so these methods expect the fragment's view to exist.
 */
package com.cytetra.mastercraft.screen.search

import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.ext.navigateWithInterstitialAd
import app.ext.showToast
import app.image.ImageLoader
import app.install.OnItemClickListener
import app.install.ResultCallback
import app.mods.ModItemsAdapter
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import constants.ListState
import search.SearchPlaceholderFragment
import search.SearchViewModel
import dialog.SearchFilterDialog
import app.ext.show
import app.ext.hide
import app.ext.hideKeyboard

class SearchFragment : BaseFragment(), OnItemClickListener, View.OnClickListener {
    private val viewModel by viewModels<SearchViewModel>()
    private val adapter: ModItemsAdapter by lazy { ModItemsAdapter(ImageLoader.with(this), this) }
    private var searchTextWatcher: TextWatcher? = null
    /**
     * Built lazily on first use. It reads the query from edit_text_search rather than only from v,
     * and it returns true for every action, so the IME action is always consumed. Focus is cleared
     * and the keyboard hidden even when the text is blank and nothing is searched.
     */
    private val editorActionListener: TextView.OnEditorActionListener by lazy {
        TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.text.toString().trim()
                    .isNotBlank() && !this@SearchFragment.requireView()
                    .findViewById<EditText>(R.id.edit_text_search).text.isNullOrBlank()
            ) {
                viewModel.setQuery(
                    this@SearchFragment.requireView().findViewById<EditText>(R.id.edit_text_search).text.toString())
                // The category is cleared before refresh, so a new query does not reuse the previous
                // filter. The icon then gets the placeholder tint (-1).
                viewModel.clearCategory()
                viewModel.refresh()
                tintFilterIcon(-1)
            }
            v.clearFocus()
            v.hideKeyboard()
            return@OnEditorActionListener true
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun onPreViewCreated() {
        onItemChanged(2)
        adIds = arrayOf(1)
        adPosition = 4
    }

    /**
     * The spinner is set once from the current uiState before observing, so a screen rebuilt while
     * a refresh is already running shows it at once.
     */
    override fun setupViews() {
        if (viewModel.uiState.value == ListState.REFRESHING) {
            this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setRefreshing(true)
        }
        // Every REFRESHING state empties and hides the placeholder, shows the list, hides the
        // empty view and disables the filter icon. Any other state re-enables the icon, so the
        // filter cannot be opened mid-refresh.
        this.viewModel.uiState.observe(this.viewLifecycleOwner, {
            if (it == ListState.REFRESHING) {
                if (!this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing) {
                    this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                        .setRefreshing(true)
                }
                this.requireView().findViewById<FrameLayout>(R.id.layout_placeholder)
                    .removeAllViews()
                this.requireView().findViewById<View>(R.id.layout_placeholder).hide()
                this.requireView().findViewById<View>(R.id.swipe_refresh_layout).show()
                this.requireView().findViewById<View>(R.id.layout_empty).hide()
                this.requireView().findViewById<ImageView>(R.id.image_view_filter).isEnabled = false
            } else {
                this.requireView().findViewById<ImageView>(R.id.image_view_filter).isEnabled = true
            }
        })
        // Each delivered list stops the spinner and hides the placeholder. A null or empty list
        // leads to the empty view, and any other list shows the results with the filter tint.
        this.viewModel.resultsLiveData.observe(this.viewLifecycleOwner, {
            // The results replace the list shown, which has no load-more footer.
            this.adapter.updateList(it, true, false)
            this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setRefreshing(false)
            this.requireView().findViewById<View>(R.id.layout_placeholder).hide()
            if (it.isNullOrEmpty()) {
                updateEmptyView()
            } else {
                showResultsState()
            }
            // The list scrolls back to the top only when the user is not scrolling and uiState is
            // not NONE, so new results do not interrupt a scroll in progress.
            if (this.requireView().findViewById<RecyclerView>(R.id.list_item).scrollState == RecyclerView.SCROLL_STATE_IDLE && viewModel.uiState.value != ListState.NONE) {
                this.requireView().findViewById<RecyclerView>(R.id.list_item)
                    .smoothScrollToPosition(0)
            }
        })
    }

    /**
     * The query and current results are read before any view is set up, and they decide whether
     * the placeholder fragment or the list area is shown.
     */
    override fun loadData() {
        val query: String? = viewModel.getQuery()
        val modItems: List<Any>? = viewModel.resultsLiveData.value
        val hasQuery = !query.isNullOrBlank()
        val hasResults = !modItems.isNullOrEmpty()

        // The placeholder fragment is shown only when there is neither a query nor any result
        if (!hasQuery && !hasResults) {
            this.requireView().findViewById<View>(R.id.layout_placeholder).show()
            // Any exception from the lookup counts as no placeholder fragment, which leads to a
            // new one being committed into the container.
            val fragment = try {
                this.requireView().findViewById<View>(R.id.layout_placeholder)
                    .findFragment<SearchPlaceholderFragment>()
            } catch (e: Exception) {
                null
            }
            if (fragment == null) {
                this.childFragmentManager.beginTransaction().replace(
                    R.id.layout_placeholder,
                    SearchPlaceholderFragment.newInstance(this)
                ).commit()
            }

        } else {
            this.requireView().findViewById<FrameLayout>(R.id.layout_placeholder)
                .removeAllViews()
            this.requireView().findViewById<View>(R.id.layout_placeholder).hide()
        }
        this.requireView().findViewById<ImageView>(R.id.image_view_clear_search_input)
            .setOnClickListener(this)
        this.requireView().findViewById<ImageView>(R.id.image_view_filter)
            .setOnClickListener(this)
        this.requireView().findViewById<EditText>(R.id.edit_text_search)
            .setOnEditorActionListener(editorActionListener)
        // Kept in a field so onDestroyView can remove this exact watcher. The clear icon is
        // visible only while the text is not blank.
        searchTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    this@SearchFragment.requireView()
                        .findViewById<View>(R.id.image_view_clear_search_input).show()
                } else {
                    this@SearchFragment.requireView()
                        .findViewById<View>(R.id.image_view_clear_search_input).hide()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        this.requireView().findViewById<TextView>(R.id.edit_text_search)
            .addTextChangedListener(searchTextWatcher)
        this.requireView().findViewById<RecyclerView>(R.id.list_item).layoutManager =
            LinearLayoutManager(context)
        // The list gets its LinearLayoutManager before setupAdapter is called with the same
        // RecyclerView.
        this.setupAdapter(
            this.requireView().findViewById(R.id.list_item),
            this.adapter,
        )
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {

                onRefreshRequested()

            }
    }

    /**
     * A pull with a blank stored query shows a toast and stops the spinner here, because no
     * refresh runs and no result will arrive to stop it.
     */
    private fun onRefreshRequested() {
        val query = viewModel.getQuery()
        if (query.isNullOrBlank()) {
            context?.let { it.showToast(R.string.error_search_query_empty) }
            this@SearchFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setRefreshing(false)
            return
        }

        viewModel.refresh()
    }

    private fun updateEmptyView() {
        // While a category is set, the empty state keeps the current filter tint.
        if (!viewModel.hasCategory()) tintFilterIcon(-1)
        this.requireView().findViewById<View>(R.id.layout_empty).show()
    }

    private fun showResultsState() {
        this.requireView().findViewById<View>(R.id.swipe_refresh_layout).show()
        // The tint is 1 while a category is set and 0 otherwise.
        tintFilterIcon(if (viewModel.hasCategory()) 1 else 0)
    }

    /**
     * Maps a state to a colour applied with MULTIPLY: 0 gives text_dark_80, 1 gives success, and
     * any other value, such as -1, gives text_placeholder.
     */
    private fun tintFilterIcon(state: Int) {
        this.requireView().findViewById<ImageView>(R.id.image_view_filter).setColorFilter(
            ContextCompat.getColor(
                this.requireContext(),
                when (state) {
                    0 -> R.color.text_dark_80
                    1 -> R.color.success
                    else -> R.color.text_placeholder
                }
            ), PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Only the text field and the clear icon are reset. The query stored in the view model is left
     * unchanged, so a later swipe refresh still uses it.
     */
    private fun clearSearch() {
        AnalyticsTracker.trackEvent("search_clear_pr")
        this.requireView().findViewById<EditText>(R.id.edit_text_search).setText("")
        this.requireView().findViewById<View>(R.id.image_view_clear_search_input).hide()
    }

    /**
     * Holds the dialog currently open, so the submit callback can read its selectedFilter and
     * onDestroyView can dismiss it.
     */
    private var filterDialog: SearchFilterDialog? = null
    /**
     * The result argument is ignored, and the selection is read from filterDialog when the
     * callback runs. For example, with current category 3, a selection of 3 only dismisses the
     * dialog, while 5 stores 5, logs it, refreshes and tints the icon with success.
     */
    private val filterSubmitListener: ResultCallback by lazy {
        object : ResultCallback {
            override fun onResult(result: Any?) {
                val currentFilter = viewModel.getCategoryId()
                // A refresh happens only when the selected filter differs from the current category,
                // or when no dialog exists. With no dialog the category falls back to 0.
                if (filterDialog == null || currentFilter != filterDialog?.selectedFilter) {
                    viewModel.setCategoryId(
                        filterDialog?.selectedFilter ?: 0)
                    AnalyticsTracker.trackEvent(
                        "search_filter_submit",
                        value = viewModel.getCategoryId().toString()
                    )
                    viewModel.refresh()
                    tintFilterIcon(1)
                }
                // The itemClickListener is dropped before dismissing. dismissAllowingStateLoss lets this run
                // after the state is saved.
                filterDialog?.itemClickListener = null
                filterDialog?.dismissAllowingStateLoss()
            }

        }
    }

    /**
     * Does nothing without a stored query. Any earlier dialog is dismissed before a new one is
     * created, so only one is tracked at a time.
     */
    private fun openFilterDialog() {
        val query = viewModel.getQuery()
        if (query.isNullOrBlank()) return
        AnalyticsTracker.trackEvent("search_filter_pr")
        filterDialog?.dismissAllowingStateLoss()
        filterDialog = null
        filterDialog = SearchFilterDialog.newInstance(filterSubmitListener)
        // The dialog opens with the current category preselected, which is what the submit
        // callback compares against.
        filterDialog?.selectedFilter = viewModel.getCategoryId()
        // filterDialog was assigned on the line above, so it is not null here.
        filterDialog!!.show(childFragmentManager, "search_filter")
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        when (item) {
            is ModItemModel -> {
                // The source is logged as its string form, which is null when source is null.
                val event = source?.toString()
                AnalyticsTracker.trackEvent(
                    "select_item",
                    itemId = event,
                    position = position,
                    itemName = item.name,
                    contentType = item.id.toString(),
                )
                item.let {
                    // The whole model is passed to the detail destination under the key
                    // "mod_item".
                    navigateWithInterstitialAd(R.id.action_open_mod_detail, bundleOf("mod_item" to it))
                }
            }
            else -> {
                // Recent-search clicks take a String or a null item. A null or blank item is
                // ignored.
                if (source == "recent_search" && (item == null || item is String)) {
                    // The cast holds because the check above allows only null or a String.
                    if ((item as CharSequence?).isNullOrBlank()) return
                    AnalyticsTracker.trackEvent(
                        "search_recent_pr",
                        itemId = source.toString(),
                        position = position,
                        value = item as String,
                    )
                    // The stored query and the visible text are both set before refreshing, so the
                    // field matches the search that runs.
                    viewModel.setQuery(item)
                    this.requireView().findViewById<EditText>(R.id.edit_text_search)
                        .setText(item)
                    viewModel.refresh()
                }
            }
        }
    }

    /**
     * Clicks are dispatched by view id. Any other id, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_view_clear_search_input ->
                clearSearch()
            R.id.image_view_filter -> {
                openFilterDialog()
            }
        }
    }

    /**
     * The dialog listener is cleared before dismissal, and the watcher, editor listener, refresh
     * listener and adapter are detached before super.onDestroyView runs. The watcher removal uses
     * requireView, while the other lookups use view?.
     */
    override fun onDestroyView() {
        this.filterDialog?.setListener(null)
        this.filterDialog?.dismissAllowingStateLoss()
        this.filterDialog = null
        this.searchTextWatcher?.let {
            this.requireView().findViewById<EditText>(R.id.edit_text_search)
                .removeTextChangedListener(it)
        }
        this.view?.findViewById<EditText>(R.id.edit_text_search)
            ?.setOnEditorActionListener(null)
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            ?.setOnRefreshListener(null)
        this.view?.findViewById<RecyclerView>(R.id.list_item)?.adapter = null
        super.onDestroyView()
    }

}
