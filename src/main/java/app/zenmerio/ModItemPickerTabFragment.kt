/*
 * Shows one tab of a picker that toggles mod items into a ModCollectionModel, either the library
 * list or the search tab, chosen by type. newInstance packs the collection and type into the
 * arguments, and onPreViewCreated copies them into ModItemPickerViewModel; setupViews depends on
 * that, because it returns early when no collection was set. setupViews starts a refresh and
 * observes results and list state, while loadData wires the list, search box, pull-to-refresh and
 * submit button. Item clicks toggle items in the view model and reveal the submit button, and a
 * DONE state hides it again.
 */
package app.zenmerio

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.EditText
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseFragment
import constants.ListState
import app.ext.hide
import app.ext.hideKeyboard
import app.ext.invisible
import app.ext.observeFragmentEvents
import app.ext.show
import app.image.ImageLoader
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemPickerTabFragment(
    var type: String = "tab_items"
) : BaseFragment(), OnItemClickListener, View.OnClickListener {

    /**
     * Kept so onDestroyView can detach the watcher that loadData adds to the search box.
     */
    private var textWatcher: TextWatcher? = null

    private val viewModel: ModItemPickerViewModel by viewModels()

    /**
     * Each getter looks its view up again on every access through requireView, so it throws
     * IllegalStateException whenever the fragment has no view.
     */
    private val swipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    private val editTextSearch get() = requireView().findViewById<EditText>(R.id.edit_text_search)
    private val progressBar get() = requireView().findViewById<View>(R.id.progress_bar)
    private val textViewSubmit get() = requireView().findViewById<View>(R.id.text_view_submit)
    private val btnSubmit get() = requireView().findViewById<View>(R.id.btn_submit)
    private val listItem get() = requireView().findViewById<RecyclerView>(R.id.list_item)
    private val imageViewClearSearchInput get() = requireView().findViewById<View>(R.id.image_view_clear_search_input)
    private val layoutEmpty get() = requireView().findViewById<View>(R.id.layout_empty)
    private val textViewEmptyMessage get() = requireView().findViewById<TextView>(R.id.text_view_empty_message)

    /**
     * Created on first access and kept for the fragment's lifetime, so a recreated view is given
     * the same adapter instance; onDestroyView unsets it from the list.
     */
    private val adapter: ModItemAdapter by lazy {
        ModItemAdapter(
            glideRequests = ImageLoader.with(this),
            onItemClickListener = this
        )
    }

    /**
     * Only type tab_items reports ModItemLibPicker; tab_search and any other value report
     * ModItemSearchPicker.
     */
    override val screenName: String get() {

        if (type == "tab_items") {
            return "ModItemLibPicker"
        }

        return "ModItemSearchPicker"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mod_item_picker_content
    }

    override fun onPreViewCreated() {

        mode = 2

        viewModel.collection.value = arguments?.getSerializable("collection") as? ModCollectionModel
        // The tab type is read back from the arguments, as a fragment the system recreates is
        // built with the no-arg constructor.
        type = arguments?.getString("type") ?: type
        viewModel.currentTab = type

    }

    override fun setupViews() {

        // With no collection, nothing is refreshed or observed, so the list stays empty and no
        // state changes reach the views.
        if (viewModel.collection.value == null) {
            return
        }

        viewModel.refresh()
        viewModel.resultsLiveData.observe(viewLifecycleOwner, Observer {
            adapter.updateList(it, false, false)
            // Stops the spinner that either a pull gesture or the search action started.
            swipeRefreshLayout.isRefreshing = false

            if (type == "tab_items") {
                // Example: 21 results show the search box and 20 hide it. This applies only on the
                // library tab; the search tab keeps the box shown from loadData.
                if (it.size > 20) {
                    editTextSearch.show()
                } else {
                    editTextSearch.hide()
                }
            }

            updateEmptyState(
                size = it.size
            )
        })

        viewModel.uiState.observe(viewLifecycleOwner, Observer {
            // While loading, the progress bar takes the submit label's place and pull-to-refresh
            // is disabled, so a second refresh cannot start mid-load.
            if (it == ListState.LOADING) {
                progressBar.show()
                textViewSubmit.invisible()
                swipeRefreshLayout.isEnabled = false
            } else {
                progressBar.hide()
                textViewSubmit.show()
                swipeRefreshLayout.isEnabled = true
                // DONE is handled once. The button hides and the state is reset to NONE, which
                // re-enters this observer through the non-loading branch only.
                if (it == ListState.DONE) {
                    btnSubmit.hide()
                    viewModel.uiState.value = ListState.NONE
                }
            }
        })

        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)

        // refreshCollectionData(true) is called only when the view model already holds a non-empty
        // result list; a null or empty list skips it.
        if (!viewModel.resultsLiveData.value.isNullOrEmpty()) {
            viewModel.refreshCollectionData(true)
        }
    }

    override fun loadData() {

        editTextSearch.hint = getString(if (type == "tab_items") R.string.hint_search_your_item else R.string.hint_search)

        listItem.layoutManager = LinearLayoutManager(context)
        (listItem.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        setupAdapter(listItem, adapter)

        // A pull reruns refresh with whatever searchQuery is currently stored.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        btnSubmit.setOnClickListener(this)

        imageViewClearSearchInput.setOnClickListener(this)
        editTextSearch.setOnEditorActionListener(editorActionListener)
        val watcher = object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The clear button appears only while the box holds non-blank text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    imageViewClearSearchInput.hide()
                } else {
                    imageViewClearSearchInput.show()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        editTextSearch.addTextChangedListener(watcher)
        textWatcher = watcher

        if (type == "tab_search") {
            editTextSearch.show()
        }
    }

    /**
     * Example: with size 0 on the library tab, the no-library-items message is shown; with any
     * size above 0, the empty layout is hidden on both tabs.
     */
    private fun updateEmptyState(size: Int) {

        if (size > 0) {
            layoutEmpty.hide()
            return
        }

        if (type == "tab_items") {
            layoutEmpty.show()

            textViewEmptyMessage.text =
                getString(R.string.desc_no_lib_item_to_pick_to_collection)
        } else {
            // On the search tab, a blank search query means nothing was searched yet, so no empty
            // message is shown.
            if (viewModel.searchQuery.isNullOrBlank()) {
                layoutEmpty.hide()
            } else {
                layoutEmpty.show()
                textViewEmptyMessage.text =
                    getString(R.string.error_empty_search_result_message)
            }
        }
    }

    private val editorActionListener by lazy {
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!v.text.toString().trim().isNullOrBlank()) {
                    if (!editTextSearch.text.isNullOrBlank()) {
                        // The search text is stored as the query, and refresh then fetches results
                        // for it.
                        viewModel.searchQuery = editTextSearch.text.toString()
                        viewModel.refresh()
                        swipeRefreshLayout.isRefreshing = true
                    }
                }
            }
            v.clearFocus()
            v.hideKeyboard()
            true
        }
    }

    private fun clearSearch() {
        editTextSearch.setText("")
        imageViewClearSearchInput.hide()

        // A null query makes the following refresh run unfiltered, and it keeps the search tab's
        // empty message hidden.
        viewModel.searchQuery = null
        viewModel.refresh()
    }

    private fun submitPicks() {
        viewModel.saveItems()
    }

    override fun onItemClick(
        clickComponent: Any?,
        position: Int?,
        item: Any?,
        id: Int
    ) {
        // Only ModItemModel clicks act. The submit button appears on the first toggle and stays
        // visible until uiState reports DONE.
        when (item) {
            is ModItemModel -> {
                btnSubmit.show()
                viewModel.toggleItemInCollection(
                    item = item,
                    position = position
                )
            }
        }
    }

    override fun onClick(v: View?) {
        // Both the clear icon and the submit button share this handler and are told apart by view
        // id; other ids are ignored.
        when (v?.id) {
            R.id.image_view_clear_search_input -> {
                clearSearch()
            }
            R.id.btn_submit -> {
                submitPicks()
            }
        }
    }

    /**
     * Cleanup runs before super.onDestroyView, while requireView still returns the view. Unsetting
     * the adapter drops the list's hold on an adapter that outlives the view.
     */
    override fun onDestroyView() {
        if (textWatcher != null) {
            editTextSearch.removeTextChangedListener(textWatcher)
        }
        listItem?.adapter = null
        swipeRefreshLayout?.setOnRefreshListener(null)
        editTextSearch?.setOnEditorActionListener(null)
        super.onDestroyView()
    }

    companion object Factory {

        fun newInstance(
            collection: ModCollectionModel,
            tag: String
        ): ModItemPickerTabFragment {
            // The tag goes to the constructor and is also stored under "type", so both the fresh
            // instance and a recreated one see the same tab. The collection is read back with
            // getSerializable.
            val fragment = ModItemPickerTabFragment(tag)
            fragment.arguments = bundleOf(
                "collection" to collection,
                "type" to tag
            )
            return fragment
        }

    }

}
