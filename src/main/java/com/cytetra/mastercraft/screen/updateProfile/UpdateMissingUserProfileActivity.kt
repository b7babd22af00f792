/*
 * An activity that asks the signed-in user to fill in missing game profile fields (username,
 * realm, server) and sends them through UpdateProfileViewModel. initialize hides the inputs for
 * fields the session user already has and wires the skip and submit buttons. setupViews observes
 * the view model's uiState to lock the form while loading and to finish on success. The view
 * model's message events are also relayed to this activity. Skip and submit both log an analytics
 * event first.
 */
package com.cytetra.mastercraft.screen.updateProfile

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.base.BaseActivity
import com.cytetra.mastercraft.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import constants.ListState
import app.ext.observeActivityEvents
import app.ext.showToast
import app.session.UserSession
import viewmodel.UpdateProfileViewModel
import app.ext.show
import app.ext.hide

class UpdateMissingUserProfileActivity : BaseActivity(), View.OnClickListener {
    /**
     * Obtained with viewModels(), so it is scoped to this activity and outlives configuration
     * changes.
     */
    private val viewModel: UpdateProfileViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_update_missing_user_profile
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_view_skip).setOnClickListener(this)

        // With no current user the method returns here, before the submit listener is set, so only
        // skip is wired.
        val user = UserSession.current().user ?: return
        findViewById<TextView>(R.id.text_view_name).text = user.displayName

        // Hide the inputs for values the profile already has
        if (user.mcUsername.isNullOrBlank().not()) {
            findViewById<TextInputLayout>(R.id.text_input_mc_username).hide()
        }
        if (user.mcRealm.isNullOrBlank().not()) {
            findViewById<TextInputLayout>(R.id.text_input_realm).hide()
        }
        if (user.mcServer.isNullOrBlank().not()) {
            findViewById<TextInputLayout>(R.id.text_input_server).hide()
        }

        findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun setupViews() {
        viewModel.uiState.observe(this) { status ->
            when (status) {
                // Disabling every input and swapping the label for a spinner stops edits and
                // repeat submits while the update runs.
                ListState.LOADING -> {
                    setFormEnabled(enabled = false)

                    findViewById<ProgressBar>(R.id.progress_bar).show()
                    findViewById<TextView>(R.id.text_view_submit).hide()
                }

                else -> {
                    // Every non-loading state re-enables the form; DONE also shows a toast and
                    // finishes, so the form is re-enabled just as the activity closes.
                    if (status == ListState.DONE) {
                        showSuccessAndFinish()
                    }
                    setFormEnabled(enabled = true)

                    findViewById<ProgressBar>(R.id.progress_bar).hide()
                    findViewById<TextView>(R.id.text_view_submit).show()
                }
            }
        }

        // Relays the view model's one-off message events to this activity.
        viewModel.messages.observeActivityEvents(this, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.text_view_skip -> {
                skipProfileUpdate()
            }

            R.id.btn_submit -> {
                submitProfile()
            }
        }
    }

    // SKIP BUTTON HANDLE
    fun skipProfileUpdate() {
        AnalyticsTracker.logEvent(
            event = "up_miss_u_profile_skip_pr"
        )
        finish()
    }

    fun submitProfile() {
        AnalyticsTracker.logEvent(
            event = "up_miss_u_profile_submit_pr"
        )

        // All three fields are read whether or not their inputs were hidden in initialize.
        val username = findViewById<TextInputEditText>(R.id.edit_text_mc_username).text.toString()
        val realm = findViewById<TextInputEditText>(R.id.edit_text_mc_realm).text.toString()
        val server = findViewById<TextInputEditText>(R.id.edit_text_mc_server).text.toString()

        // Only all-blank input is rejected: "", "", "eu" passes and sends blank username and realm
        // along with the server.
        if (username.isBlank() && realm.isBlank() && server.isBlank()) {
            showAlertResource(R.string.error_empty_user_profile_input)
            return
        }

        viewModel.update(
            username = username,
            realm = realm,
            server = server
        )
    }

    fun showSuccessAndFinish() {
        this@UpdateMissingUserProfileActivity.showToast(messageId = R.string.message_update_missing_profile_success)
        finish()
    }

    /**
     * Toggles both buttons and all three edit texts together, so loading and idle states never
     * leave part of the form active.
     */
    fun setFormEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.text_view_skip).isEnabled = enabled
        findViewById<RelativeLayout>(R.id.btn_submit).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.edit_text_mc_username).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.edit_text_mc_realm).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.edit_text_mc_server).isEnabled = enabled
    }
}
