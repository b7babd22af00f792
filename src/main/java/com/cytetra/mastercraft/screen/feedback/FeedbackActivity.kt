/*
 * Runs a feedback form that checks the typed text, sends it through FeedbackViewModel and switches
 * the screen according to the view model's uiState. initialize() fills the title, connects the
 * back, submit and OK views to onClick and opens the keyboard on the text field. setupViews() sets
 * the view model's mode and starts observing messages and uiState. While uiState is LOADING the
 * input is locked and a progress bar replaces the submit label. A DONE state swaps the form for a
 * success message.
 */
package com.cytetra.mastercraft.screen.feedback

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
import app.analytics.AnalyticsTracker
import app.base.BaseActivity
import com.cytetra.mastercraft.R
import constants.ListState
import app.ext.observeActivityEvents
import feedback.FeedbackViewModel
import app.ext.show
import app.ext.hide
import app.ext.showKeyboard
import app.ext.hideKeyboard

class FeedbackActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by viewModels<FeedbackViewModel>()

    override fun setupViews() {
        viewModel.setMode(0)
        viewModel.messages.observeActivityEvents(this, this)
        // Every state other than LOADING unlocks the input again, and only DONE also shows the
        // success layout. An error state therefore leaves the form visible so the text can be
        // resent.
        viewModel.uiState.observe(this) {
            if (it == ListState.LOADING) {
                findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = false
                findViewById<EditText>(R.id.edit_text_feedback).isEnabled = false
                findViewById<ProgressBar>(R.id.progress_bar).show()
                findViewById<TextView>(R.id.text_view_submit).hide()
            } else {
                if (it == ListState.DONE) {
                    showSuccessLayout()
                }
                findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = true
                findViewById<EditText>(R.id.edit_text_feedback).isEnabled = true
                findViewById<ProgressBar>(R.id.progress_bar).hide()
                findViewById<TextView>(R.id.text_view_submit).show()
            }
        }
    }

    /**
     * The success layout hides the input scroll view and shows the OK button, whose click reaches
     * closeScreen() through onClick().
     */
    private fun showSuccessLayout() {
        AnalyticsTracker.trackEvent("feedback_add_new_success")
        findViewById<ScrollView>(R.id.layout_input).hide()
        findViewById<LinearLayout>(R.id.layout_success_message).show()
        findViewById<TextView>(R.id.text_view_ok).show()
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens. The back and OK
     * branches both end in finish().
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> submitFeedback()
            R.id.image_view_back -> finish()
            R.id.text_view_ok -> closeScreen()
        }
    }

    private fun closeScreen() {
        finish()
    }

    private fun submitFeedback() {
        AnalyticsTracker.trackEvent("feedback_add_new_submit")
        val feedback = findViewById<EditText>(R.id.edit_text_feedback).text
        // Whitespace-only input such as "   " counts as blank. It shows an alert and never reaches
        // the view model.
        if (feedback.isNullOrBlank()) {
            AnalyticsTracker.trackEvent("report_add_new_empty_desc")
            val message = getString(R.string.error_empty_feedback_message)
            showAlertMessage(message)
            return
        }

        viewModel.submit(findViewById<EditText>(R.id.edit_text_feedback).text.toString())
        // currentFocus is null when no view holds focus, and then hiding the keyboard is skipped.
        currentFocus?.let {
            it.hideKeyboard()
        }
    }

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_view_title).text = getString(R.string.title_feedback)
        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_ok).setOnClickListener(this)
        // The nullable lookup means the keyboard is only requested when the field exists in the
        // layout.
        findViewById<EditText?>(R.id.edit_text_feedback)?.let {
            it.showKeyboard()
        }
    }

}
