/*
 * A form screen where the user picks a request category from a dialog, enters a title and a
 * description, and submits them through RequestCreatorViewModel. Clicks are routed by onClick to
 * submitRequest, openTypeSelector or back navigation. The dialog reports a pick back through
 * onItemClick, which stores the category on the view model and shows its name. The view model's
 * uiState drives the form: LOADING disables the inputs and swaps the submit text for a spinner,
 * and any other state re-enables them, with DONE also replacing the form with a success panel. At
 * most one selector dialog is tracked in typeDialog, and it is dismissed and cleared before being
 * replaced, after a pick and when the activity is destroyed.
 */
package com.cytetra.mastercraft.screen.requestCreator

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker
import app.base.BaseActivity
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import constants.ListState
import dialog.TypeSelectorDialog
import app.ext.hideKeyboard
import app.ext.observeActivityEvents
import app.install.OnItemClickListener
import app.request2.RequestCreatorViewModel
import app.ext.show
import app.ext.hide

class RequestCreatorActivity : BaseActivity(), View.OnClickListener, OnItemClickListener {

    /**
     * The selector dialog currently shown, or null when none is open; each path that ends or
     * replaces it dismisses it with state loss allowed first.
     */
    private var typeDialog: TypeSelectorDialog? = null

    private val viewModel: RequestCreatorViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_request_creator

    override fun setupViews() {
        viewModel.messages.observeActivityEvents(this, this)
        viewModel.uiState.observe(this, Observer {
            if (it == ListState.LOADING) {
                findViewById<TextView>(R.id.text_view_request_type).isEnabled = false
                findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = false
                findViewById<EditText>(R.id.edit_text_title).isEnabled = false
                findViewById<EditText>(R.id.edit_text_describes).isEnabled = false
                findViewById<ProgressBar>(R.id.progress_bar).show()
                findViewById<TextView>(R.id.text_view_submit).hide()

            } else {
                // DONE shows the success panel first and then falls through to the same re-enable
                // steps as any other non-loading state.
                if (it == ListState.DONE) {
                    showSuccessMessage()
                }

                findViewById<TextView>(R.id.text_view_request_type).isEnabled = true
                findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = true
                findViewById<EditText>(R.id.edit_text_title).isEnabled = true
                findViewById<EditText>(R.id.edit_text_describes).isEnabled = true
                findViewById<ProgressBar>(R.id.progress_bar).hide()
                findViewById<TextView>(R.id.text_view_submit).show()
            }
        })
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_title).text = getString(R.string.title_new_request)
        findViewById<TextView>(R.id.text_view_request_type).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_ok).setOnClickListener(this)

        val progressDrawable = findViewById<ProgressBar>(R.id.progress_bar).indeterminateDrawable
        // SRC_IN tints the spinner white_color so it shows against the submit button.
        progressDrawable?.setColorFilter(
            ContextCompat.getColor(this, R.color.white_color),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }

    private fun openTypeSelector() {
        AnalyticsTracker.logEvent("request_add_new_type_pr")
        // Dismissing any earlier dialog before creating a new one keeps a second tap on the type
        // field from stacking two selectors.
        typeDialog?.dismissAllowingStateLoss()
        typeDialog = null
        // This activity is handed to the dialog as an OnItemClickListener, and a pick comes back
        // through onItemClick.
        typeDialog = TypeSelectorDialog.newInstance(this)
        typeDialog!!.show(supportFragmentManager, null)
    }

    private fun showSuccessMessage() {
        AnalyticsTracker.logEvent("request_add_new_success")
        findViewById<ScrollView>(R.id.layout_input).hide()
        findViewById<LinearLayout>(R.id.layout_success_message).show()
        findViewById<TextView>(R.id.text_view_ok).show()
    }

    /**
     * Checks run in this order: category, then title, then description. The first failure logs its
     * own analytics event, shows one alert and returns without calling createRequest. Blank means
     * empty or whitespace only, so a title of "   " is rejected, while accepted text is sent as
     * typed, surrounding spaces included.
     */
    private fun submitRequest() {
        AnalyticsTracker.logEvent("request_add_new_submit")
        // check category
        viewModel.category ?: run {
            AnalyticsTracker.logEvent("request_add_new_empty_type")
            val errorMessage = getString(R.string.error_not_select_request_type)
            showAlertMessage(errorMessage)
            return
        }

        // check title
        if (findViewById<EditText>(R.id.edit_text_title).text.isNullOrBlank()) {
            AnalyticsTracker.logEvent("request_add_new_empty_title")
            val errorMessage = getString(R.string.error_empty_request_title)
            showAlertMessage(errorMessage)
            return
        }

        // check describes
        if (findViewById<EditText>(R.id.edit_text_describes).text.isNullOrBlank()) {
            AnalyticsTracker.logEvent("request_add_new_empty_desc")
            val errorMessage = getString(R.string.error_empty_request_describes)
            showAlertMessage(errorMessage)
            return
        }

        val title = findViewById<EditText>(R.id.edit_text_title).text.toString()
        val description = findViewById<EditText>(R.id.edit_text_describes).text.toString()
        viewModel.createRequest(title, description)
        // The keyboard is hidden only if some view holds focus, and only after the request has
        // been handed to the view model.
        currentFocus?.let { it.hideKeyboard() }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_submit -> {
                submitRequest()
            }
            R.id.text_view_request_type -> {
                openTypeSelector()
            }
            // The back arrow and the success panel's OK button both leave the screen the same way.
            R.id.image_view_back, R.id.text_view_ok -> {
                onBackPressed()
            }
        }
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // The dialog is closed on every item click, even when the item is not a CategoryModel, in
        // which case the chosen category and label stay unchanged.
        typeDialog?.dismissAllowingStateLoss()
        typeDialog = null
        if (item != null && item is CategoryModel) {
            AnalyticsTracker.logEvent("request_add_new_type_selected", name = item.name)
            viewModel.category = item
            // Once a category is chosen, the type field shows its name in text_dark.
            findViewById<TextView>(R.id.text_view_request_type).run {
                text = item.name
                setTextColor(ContextCompat.getColor(this@RequestCreatorActivity, R.color.text_dark))
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // destroyed activity.
        typeDialog?.dismissAllowingStateLoss()
        typeDialog = null
        super.onDestroy()
    }
}
