/*
 * Lets the user edit a mod collection's description. The collection passed in the fragment
 * arguments is put into the shared view model. The collection observer fills the name and
 * description fields. The UI-state observer locks the input and submit button and shows a spinner
 * while a save is loading. The back button navigates up. Submit logs an analytics event and hands
 * the typed text to the view model's saveDescription.
 */
package com.cytetra.mastercraft.screen.talmeTro.description

import app.analytics.AnalyticsTracker
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import constants.ListState
import app.ext.focus
import app.ext.hide
import app.ext.invisible
import app.ext.observeFragmentEvents
import app.ext.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.talmetro.ModCollectionDetailViewModel
import androidx.navigation.fragment.findNavController

class TalmeTroDescriptionEditorFragment : BaseFragment(), View.OnClickListener {

    private val viewModel: ModCollectionDetailViewModel by viewModels()

    override fun onPreViewCreated() {
        // The safe cast gives null when the argument is absent or is not a ModCollectionModel.
        viewModel.collection.value = (arguments?.getSerializable("collection") as? ModCollectionModel)
    }

    override fun setupViews() {
        viewModel.collection.observe(viewLifecycleOwner) { collection ->
            view!!.findViewById<TextView>(R.id.text_view_name).text = collection.name
            view!!.findViewById<EditText>(R.id.edit_text_description).setText(collection.description)
            // Focus is requested only when the description is null, empty or whitespace, so an
            // existing description is shown without grabbing focus.
            if (collection.description.isNullOrBlank()) {
                focusInput()
            }
        }
        // just to show some spinner
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            if (uiState == ListState.LOADING) {
                view!!.findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = false
                view!!.findViewById<View>(R.id.progress_bar).show()
                view!!.findViewById<View>(R.id.text_view_submit).hide()
                view!!.findViewById<EditText>(R.id.edit_text_description).isEnabled = false
            } else {
                view!!.findViewById<View>(R.id.progress_bar).invisible()
                view!!.findViewById<View>(R.id.text_view_submit).show()
                view!!.findViewById<EditText>(R.id.edit_text_description).isEnabled = true
                view!!.findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = true
                // Writing NONE fires this observer once more; NONE takes this same else branch, so
                // the controls stay enabled.
                if (uiState == ListState.DONE) {
                    viewModel.uiState.value = ListState.NONE
                }
            }
        }
        viewModel.messages.observeFragmentEvents(viewLifecycleOwner, this)
    }

    override fun loadData() {
        view!!.findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
    }

    private fun focusInput() {
        // The 400 ms delay runs before focusing; the view is looked up with ?. because it may no
        // longer exist once the delay ends.
        lifecycle.coroutineScope.launchWhenCreated {
            delay(400)
            if (!isActive) {
                return@launchWhenCreated
            }
            view?.findViewById<EditText>(R.id.edit_text_description)?.focus()
        }
    }

    private fun submitDescription() {
        AnalyticsTracker.logEvent("col_submit_ed_desc_pr")
        // The text is passed untrimmed, so whitespace-only input reaches saveDescription as typed.
        viewModel.saveDescription(view!!.findViewById<EditText>(R.id.edit_text_description)
            .text.toString())
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.image_view_back -> findNavController().navigateUp()
            R.id.btn_submit -> submitDescription()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mod_collection_description_editor

}
