/*
 * Lets the user edit the tags of one mod collection. The collection arrives as a serialized
 * fragment argument and is placed in the view model before the view is set up. Observers then fill
 * the name and tag field, and open the keyboard when there are no tags yet. They also lock the
 * form while a save is loading. Back and submit clicks both go through onClick: back navigates up,
 * and submit logs an event and passes the field's text to saveTags.
 */
package com.cytetra.mastercraft.screen.talmeTro.tag

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.ext.hide
import app.ext.invisible
import app.ext.observeFragmentEvents
import app.ext.show
import app.ext.showKeyboard
import app.talmetro.ModCollectionDetailViewModel
import com.cytetra.mastercraft.R
import app.analytics.AnalyticsTracker
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import constants.ListState

class TalmeTroTagEditorFragment : BaseFragment(), View.OnClickListener {

    /**
     * viewModels() scopes this view model to the fragment, so its collection and uiState outlive
     * view recreation.
     */
    private val viewModel by viewModels<ModCollectionDetailViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mod_collection_tag_editor
    }

    override fun onPreViewCreated() {
        // The safe cast yields null when the argument is missing or of another type, and the
        // collection observer then skips filling the views.
        viewModel.collection.value =
            arguments?.getSerializable("collection") as? ModCollectionModel
    }

    override fun setupViews() {
        viewModel.collection.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            requireView().findViewById<TextView>(R.id.text_view_name).text = it.name
            requireView().findViewById<EditText>(R.id.edit_text_tags).setText(it.tags)


            // Blank or null tags trigger the delayed keyboard, so an empty editor is ready for
            // typing.
            if (it.tags.isNullOrBlank()) {
                focusInput()
            }
        }
        viewModel.uiState.observe(viewLifecycleOwner) {
            // While loading, the button and input are disabled so a second save cannot start
            // mid-request.
            if (it == ListState.LOADING) {
                requireView().findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = false
                requireView().findViewById<View>(R.id.progress_bar).show()
                requireView().findViewById<View>(R.id.text_view_submit).invisible()
                requireView().findViewById<EditText>(R.id.edit_text_tags).isEnabled = false
            } else {
                requireView().findViewById<View>(R.id.progress_bar).hide()
                requireView().findViewById<View>(R.id.text_view_submit).show()
                requireView().findViewById<EditText>(R.id.edit_text_tags).isEnabled = true
                requireView().findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = true

                if (it == ListState.DONE) {
                    // Resetting DONE to NONE keeps LiveData from replaying DONE to a later
                    // observer; the reset re-enters the else branch harmlessly.
                    viewModel.uiState.value = ListState.NONE
                }
            }
        }
        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)
    }

    /**
     * Listeners are attached here rather than in setupViews, and both clicks are routed to this
     * fragment's onClick.
     */
    override fun loadData() {
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(
            this
        )
    }

    // Waits briefly, then opens the keyboard on the tag input if the view still exists.
    private fun focusInput() {
        lifecycle.coroutineScope.launchWhenResumed {
            // launchWhenResumed suspends while the fragment is not resumed, so the 400 ms wait
            // only counts down while it is on screen.
            delay(400)
            if (!isActive) {
                return@launchWhenResumed
            }
            view?.findViewById<EditText>(R.id.edit_text_tags)?.also {
                it.showKeyboard()
            }
        }
    }

    private fun submitTags() {
        AnalyticsTracker.logEvent("col_submit_ed_tag_pr")
        viewModel.saveTags(requireView().findViewById<EditText>(R.id.edit_text_tags).text.toString())
    }

    override fun onClick(view: View?) {
        // Any click whose view id matches neither case is ignored.
        when (view?.id) {
            R.id.image_view_back -> {
                findNavController().navigateUp()
            }
            R.id.btn_submit -> {
                submitTags()
            }
        }
    }
}
