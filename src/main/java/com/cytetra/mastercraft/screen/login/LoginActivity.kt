/*
 * Shows a sign-in screen whose title and description depend on the "login_action" extra, and signs
 * the user in with Google. Tapping the Google button starts the Google sign-in intent with request
 * code 10216. onActivityResult turns the returned account into an id token plus a UserModel and
 * hands both to LoginViewModel. The view model's uiState then drives the screen: LOADING dims and
 * disables the button, DONE runs completeLogin, and any other state restores the button.
 */
package com.cytetra.mastercraft.screen.login

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ext.getAppName
import app.ext.hide
import app.ext.observeActivityEvents
import app.ext.openUrl
import app.ext.show
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.UserModel
import com.cytetra.mastercraft.screen.MainActivity
import com.cytetra.mastercraft.screen.updateProfile.UpdateMissingUserProfileActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import constants.ListState
import constants.LoginProvider
import constants.UserAction
import java.util.Locale
import app.analytics.AnalyticsTracker
import app.analytics.Logger
import viewmodel.LoginViewModel

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * NewInstanceFactory builds LoginViewModel through its no-argument constructor, so the view
     * model gets no injected dependencies.
     */
    private val viewModel by viewModels<LoginViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Holds a UserAction name from the launching intent. When it is null or unrecognised, the
     * generic texts are shown and the profile check in completeLogin is skipped.
     */
    private var loginAction: String? = null

    /**
     * Built lazily on the first sign-in tap. requestIdToken with the web client id makes the
     * returned account carry the id token that is later passed to the view model.
     */
    private val googleSignInClient by lazy {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(this, gso)
    }

    private fun openTermsOfUse() {
        val url = "https://terms.example/terms_of_use.html"
        openUrl(url)
    }

    private fun signInWithGoogle() {
        AnalyticsTracker.trackEvent("signin_by_gg_pr")
        val signInIntent = googleSignInClient.signInIntent
        // The request code must equal the value checked in onActivityResult, or the result is
        // ignored.
        startActivityForResult(signInIntent, 10216)
    }

    /**
     * Runs when uiState becomes DONE and finishes the activity exactly once on every path. For
     * example, with loginAction REQUEST_UPDATE_PROFILE_IF_NEED and mcServer "", the profile screen
     * is started and then this activity finishes. With all three fields filled, it finishes at
     * once. Any other loginAction finishes without the check.
     */
    private fun completeLogin() {
        AnalyticsTracker.trackEvent("login")
        setResult(RESULT_OK)
        // Skipped when no MainActivity instance is available.
        MainActivity.instance?.get()?.onLoginSuccess()
        val userModel = UserSession.current().user
        if (loginAction == UserAction.REQUEST_UPDATE_PROFILE_IF_NEED.name) {
            // Ask for the missing profile fields before closing
            if (userModel?.mcUsername.isNullOrBlank() ||
                userModel?.mcServer.isNullOrBlank() ||
                userModel?.mcRealm.isNullOrBlank()
            ) {
                startActivity(Intent(this, UpdateMissingUserProfileActivity::class.java))
            } else {
                finish()
                // Returning here keeps finish from being called a second time below.
                return
            }
        }
        finish()
    }

    private fun hideLoading() {
        // Undoes showLoading so the button can be tapped again after a failed or non-loading
        // state.
        findViewById<ProgressBar>(R.id.progress_bar).hide()
        findViewById<RelativeLayout>(R.id.button_signin_gg).alpha = 1f
        findViewById<RelativeLayout>(R.id.button_signin_gg).isEnabled = true
    }

    private fun showLoading() {
        findViewById<ProgressBar>(R.id.progress_bar).show()
        findViewById<RelativeLayout>(R.id.button_signin_gg).alpha = 0.5f
        findViewById<RelativeLayout>(R.id.button_signin_gg).isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10216) {
            // getResult throws ApiException when sign-in fails or is cancelled. The catch only
            // prints it, so nothing reaches the view model and the screen stays as it was.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val googleSignInAccount = task.getResult(ApiException::class.java)!!
                // The id token and server auth code appear only as "<redacted>" when present, or
                // "null" when absent.
                Logger.log(
                    "--->>>account: " +
                    "\nid: ${googleSignInAccount.id}" +
                    "\ndisplayName: ${googleSignInAccount.displayName}" +
                    "\nemail: ${googleSignInAccount.email}" +
                    "\nfamilyName: ${googleSignInAccount.familyName}" +
                    "\ngivenName: ${googleSignInAccount.givenName}" +
                    "\ngrantedScopes: ${googleSignInAccount.grantedScopes}" +
                    "\nidToken: ${googleSignInAccount.idToken?.let { "<redacted>" }}" +
                    "\nisExpired: ${googleSignInAccount.isExpired}" +
                    "\nphotoUrl: ${googleSignInAccount.photoUrl}" +
                    "\nrequestedScopes: ${googleSignInAccount.requestedScopes}" +
                    "\nserverAuthCode: ${googleSignInAccount.serverAuthCode?.let { "<redacted>" }}" +
                    "\nname: ${googleSignInAccount.account?.name}" +
                    "\ntype: ${googleSignInAccount.account?.type}"
                )
                val idToken = googleSignInAccount.idToken
                // A missing display name becomes "Guest" and a missing photo becomes an empty
                // string.
                val displayName = googleSignInAccount.displayName ?: "Guest"
                val photoUrl = googleSignInAccount.photoUrl?.toString() ?: ""
                val user = UserModel(displayName, photoUrl, null, null, null, LoginProvider.Google)
                // The token and user are set before login() so the view model has both when the
                // request starts.
                viewModel.setIdToken(idToken)
                viewModel.setUser(user)
                viewModel.login()
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.text_view_close -> {
                AnalyticsTracker.trackEvent("signin_close_pr")
                // Leaves without setting RESULT_OK, so the caller sees the default result.
                onBackPressed()
            }
            R.id.button_signin_gg -> {
                signInWithGoogle()
            }
            R.id.text_view_agreement -> {
                openTermsOfUse()
            }
        }
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        loginAction = intent.getStringExtra("login_action")
    }

    override fun setupViews() {
        // Every emitted state updates the screen, including a DONE state, which triggers
        // completeLogin.
        viewModel.uiState.observe(this) { listState ->
            when (listState) {
                ListState.LOADING -> showLoading()
                ListState.DONE -> completeLogin()
                else -> hideLoading()
            }
        }
        viewModel.messages.observeActivityEvents(this, this)
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // The "login required" title stays for each listed action. Only the fallback branch
        // switches to the plain login title.
        var titleMsg: String = getString(R.string.title_login_require)
        // If loginAction has not been set by the time this runs, the else branch is taken.
        var descMsg: String = when (loginAction) {
            UserAction.COMMENT.name -> {
                getString(R.string.desc_signin_comment)
            }
            UserAction.LIKE.name -> {
                getString(R.string.desc_signin_like)
            }
            UserAction.FOLLOW.name -> {
                getString(R.string.desc_signin_follow)
            }
            UserAction.CREATE_REQUEST.name -> {
                getString(R.string.desc_signin_create_new_request)
            }
            UserAction.OWN_TAB_REQUEST.name -> {
                getString(R.string.desc_signin_open_own_request_tab)
            }
            UserAction.FOLLOWED_TAB_REQUEST.name -> {
                getString(R.string.desc_signin_open_request_followed_tab)
            }
            UserAction.SAVE_COLLECTION.name -> {
                getString(R.string.desc_signin_save_collection)
            }
            UserAction.CONTACT_US.name -> {
                getString(R.string.desc_signin_contact_us)
            }
            UserAction.CREATE_COLLECTION.name -> {
                getString(R.string.desc_signin_create_collection)
            }
            else -> {
                titleMsg = getString(R.string.title_login)
                // Fills the app name into the desc_signin format string using the device locale.
                String.format(
                    Locale.getDefault(),
                    getString(R.string.desc_signin),
                    getAppName()
                )
            }
        }

        findViewById<TextView>(R.id.text_view_title).text = titleMsg
        findViewById<TextView>(R.id.text_view_description).text = descMsg

        findViewById<TextView>(R.id.text_view_close).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.button_signin_gg).setOnClickListener(this)

        val text = "By continuing, you agree to our Terms of Use"
        val spannableString = SpannableString(text).apply {
            // Indices 32 to 44 cover exactly "Terms of Use": the 32 characters before it end with
            // the space after "our", and the 12-character phrase ends the 44-character text.
            // Changing the text means recomputing both indices.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@LoginActivity, R.color.hyperlink)),
                32,
                44,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.text_view_agreement).text = spannableString
        // The whole text view is clickable, not just the coloured span, so any tap on it opens the
        // terms page.
        findViewById<TextView>(R.id.text_view_agreement).setOnClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }


}
