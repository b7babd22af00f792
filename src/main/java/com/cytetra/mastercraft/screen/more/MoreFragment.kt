/*
 * Shows the account and settings screen: a profile block that switches between signed-in and
 * signed-out layouts, menu buttons that share one click handler, a version line and an optional
 * promo banner. setupViews observes the shared conversation list to badge the contact button.
 * loadData wires listeners, hides the rate or Q&A buttons by session and config, then rebuilds the
 * banner. Contact Us for a signed-out user starts login for a result and keeps the wanted action
 * in pendingLoginAction, which onActivityResult replays on success and then clears. Logout clears
 * Google sign-in, the session user and the cached user, then redraws the profile block.
 */
package com.cytetra.mastercraft.screen.more

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.cache.DataCacheRepository
import app.ext.buildReferralUrl
import app.ext.getAppName
import app.ext.getVersionName
import app.ext.isPackageInstalled
import app.ext.navigateSafely
import app.ext.openUrl
import app.ext.rateApp
import app.ext.sendEmail
import app.image.ImageBindings
import app.image.ImageLoader
import app.screen.main.ConversationMessages
import app.config.AppConfig
import app.session.UserSession
import app.analytics.AnalyticsTracker
import app.ui.snap.AppPromoBanner
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.common.view.IconMenuView
import com.cytetra.mastercraft.screen.MainActivity
import com.cytetra.mastercraft.screen.login.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import constants.UserAction
import kotlinx.coroutines.launch
import java.util.Locale
import app.ext.show
import app.ext.hide

class MoreFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created on first access, which in this class happens only at logout; requireContext means it
     * must be first touched while the fragment is attached.
     */
    val googleSignInClient by lazy {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(this.requireContext(), gso)
    }

    override fun getLayoutId(): Int = R.layout.fragment_more

    /**
     * Set only by openContactUs after login is launched, and read and reset in onActivityResult;
     * null means no action is waiting.
     */
    var pendingLoginAction: UserAction? = null

    override fun setupViews() {
        // Contact Us menu badge: count messages NOT sent by me
        ConversationMessages.conversationMessages.observe(this.viewLifecycleOwner) { messages ->
            val me = UserSession.current().user?.id ?: return@observe
            // A null list counts as zero, and a message with no sender counts as not mine. For
            // example, three messages, one from me and one with no sender, give a badge of 2.
            val unreadCount = messages?.count { it.sentBy?.id != me } ?: 0

            requireView().findViewById<IconMenuView>(R.id.btn_contact_us)
                .setBadgeCount(unreadCount)
        }
    }

    /**
     * Every lookup uses requireView, so this must run once the view exists; each button gets this
     * fragment as listener, and onClick dispatches by view id.
     */
    override fun loadData() {
        updateProfileSection()

        requireView().findViewById<View>(R.id.btn_sign_in).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_edit_profile).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_rate).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_share).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_feedback).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_terms).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_logout).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_q_and_a).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_contact_us).setOnClickListener(this)

        // A session with no user is still valid and shows the sign-in layout.
        val session = UserSession.current()

        // The rate button is hidden once openCount is above zero, so it appears only while the
        // count is still zero.
        if (session.openCount > 0) {
            requireView().findViewById<View>(R.id.btn_rate).hide()
        }

        // If context is null, each null part is concatenated as the text "null" rather than
        // failing.
        requireView().findViewById<TextView>(R.id.text_view_version).text = context?.getAppName() + " - " + context?.getVersionName()

        val qaUrl = AppConfig.getQAndAUrl()
        // A missing or blank Q&A URL hides the button; show is called in the other branch so a
        // later reload can bring it back after a config change.
        if (qaUrl.isNullOrBlank()){
            requireView().findViewById<View>(R.id.btn_q_and_a).hide()
        } else {
            requireView().findViewById<View>(R.id.btn_q_and_a).show()
        }

        refreshPromoBanner()
    }

    /**
     * Toggles between the signed-in and signed-out layouts by whether the session has a user.
     */
    private fun updateProfileSection() {
        val session = UserSession.current()
        val user = session.user
        if (user != null) {
            requireView().findViewById<View>(R.id.image_view_avatar).show()
            // The avatar view is made visible before the image load starts, so the loader targets
            // a shown view.
            ImageBindings.helper.loadUrl(ImageLoader.with(this.requireContext()), user.avatar, requireView().findViewById<ImageView>(R.id.image_view_avatar))

            requireView().findViewById<View>(R.id.text_view_display_name).show()
            requireView().findViewById<TextView>(R.id.text_view_display_name).text = user.displayName

            // Each field pair is shown whether or not the user has a value; setProfileField picks
            // between the value and a placeholder.
            setProfileField(
                requireView().findViewById<TextView>(R.id.text_view_label_mc_username),
                requireView().findViewById<TextView>(R.id.text_view_mc_username),
                user.mcUsername
            )
            setProfileField(
                requireView().findViewById<TextView>(R.id.text_view_label_mc_realm),
                requireView().findViewById<TextView>(R.id.text_view_mc_realm),
                user.mcRealm
            )
            setProfileField(
                requireView().findViewById<TextView>(R.id.text_view_label_mc_server),
                requireView().findViewById<TextView>(R.id.text_view_mc_server),
                user.mcServer
            )

            requireView().findViewById<View>(R.id.btn_edit_profile).show()
            requireView().findViewById<View>(R.id.btn_sign_in).hide()
            requireView().findViewById<View>(R.id.text_view_sign_in_desc).hide()
            requireView().findViewById<View>(R.id.btn_logout).show()
        } else {
            // Every view the signed-in branch shows is hidden here, and the other way round, so
            // calling this again after login or logout leaves no stale layout.
            requireView().findViewById<View>(R.id.text_view_label_mc_username).hide()
            requireView().findViewById<View>(R.id.text_view_mc_username).hide()
            requireView().findViewById<View>(R.id.text_view_label_mc_realm).hide()
            requireView().findViewById<View>(R.id.text_view_mc_realm).hide()
            requireView().findViewById<View>(R.id.text_view_label_mc_server).hide()
            requireView().findViewById<View>(R.id.text_view_mc_server).hide()
            requireView().findViewById<View>(R.id.btn_edit_profile).hide()

            requireView().findViewById<View>(R.id.image_view_avatar).hide()
            requireView().findViewById<View>(R.id.text_view_display_name).hide()

            requireView().findViewById<View>(R.id.btn_sign_in).show()
            requireView().findViewById<View>(R.id.text_view_sign_in_desc).show()
            requireView().findViewById<View>(R.id.btn_logout).hide()
        }
    }

    /**
     * Null, empty or whitespace-only values, such as " ", show the placeholder in the error
     * colour. The label and value are made visible in both cases.
     */
    private fun setProfileField(label: TextView, value: TextView, fieldValue: String?) {
        if (fieldValue.isNullOrBlank()) {
            value.text = getString(R.string.empty_user_profile_property)
            value.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
        } else {
            value.text = fieldValue
            value.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark))
        }
        label.show()
        value.show()
    }

    private fun refreshPromoBanner() {
        // Cleared first so repeated loadData calls do not stack banners; it stays empty when there
        // is no model or the promoted app is already installed.
        requireView().findViewById<LinearLayout>(R.id.layout_promo_container).removeAllViews()

        val promotedBanner = AppConfig.inAppModel() ?: return
        val promotedBannerPackageName = promotedBanner.packageName
        // The install check is skipped when the package name is null or empty, so such a banner is
        // always added; a null context also skips the check.
        if (!promotedBannerPackageName.isNullOrEmpty() && context?.isPackageInstalled(promotedBannerPackageName) == true) return

        val view = AppPromoBanner(context)
        // The banner's open button routes back through onClick by its text_view_open id.
        view.findViewById<View>(R.id.text_view_open).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_promo_container).addView(view)
    }

    private fun openPromotedBanner() {
        // The model is read again at click time rather than kept from the banner build. The event
        // is logged before the URL check, so a banner without a URL still records an open.
        val promotedBanner = AppConfig.inAppModel() ?: return

        AnalyticsTracker.logEvent("promoted_banner_m_open", packageName = promotedBanner.packageName)

        val url = promotedBanner.url
        if (url.isNullOrEmpty()) return

        this.context?.openUrl(url)
    }

    private fun openContactUs() {
        AnalyticsTracker.logEvent("contact_us_pr")
        // Signed-out users go to login instead. The action name travels in the extras and is also
        // kept in pendingLoginAction, which is what the result handler uses.
        if (!UserSession.isLoggedIn()) {
            val action = UserAction.CONTACT_US
            val bundle = bundleOf("login_action" to action.name)
            val intent = Intent(this.context, LoginActivity::class.java)
            intent.putExtras(bundle)
            // This request code must match the one checked in onActivityResult.
            startActivityForResult(intent, 10220)
            pendingLoginAction = action
            return
        }
        navigateSafely(R.id.action_open_contact_us)

    }

    private fun openEditProfile() {
        AnalyticsTracker.logEvent("edit_profile_pr")
        navigateSafely(R.id.action_open_update_user_profile)

    }

    private fun sendFeedback(){
        AnalyticsTracker.logEvent("feedback_pr")
        // Nothing happens while detached. The subject and the formatted message both embed the app
        // name.
        context?.let {
            val subject = context?.getAppName() + ": I have got issue"
            val msg = String.format(Locale.getDefault(), getString(R.string.message_feedback), context?.getAppName())
            it.sendEmail("help@mail.devteam.example", subject, msg)
        }
    }

    /**
     * Only CONTACT_US has a follow-up; any other action, or null, does nothing.
     */
    private fun handleLoginAction(action: UserAction?){
        when(action){
            UserAction.CONTACT_US -> navigateSafely(R.id.action_open_contact_us)
            else -> {}
        }
    }

    private fun onLogoutPressed(){
        AnalyticsTracker.logEvent("logout_pr")
        // Revoke and sign-out are both started without waiting for their results.
        googleSignInClient.revokeAccess()
        googleSignInClient.signOut()
        val session = UserSession.current()
        // The session user is cleared at once so updateProfileSection below sees the signed-out
        // state; the cache write runs in a coroutine and may finish later.
        session.user = null
        lifecycleScope.launch {
            // When getInstance returns null, the cache write is skipped.
            DataCacheRepository.getInstance()?.setUser(null)
        }
        updateProfileSection()

        val activity = this.activity
        // The support-message job is stopped only when hosted by MainActivity; under any other
        // host, logout leaves it alone.
        if (activity is MainActivity){
            activity.stopJob()
        }
    }

    private fun openQAndA() {
        // Runs only while a context is attached; the URL is read from config again at click time.
        this.context?.let {
            val url = AppConfig.getQAndAUrl()
            // A null URL falls back to the default one
            it.openUrl(url ?: "https://app.devteam.example")
        }
    }

    private fun rateApp(){
        AnalyticsTracker.logEvent("rate_app_pr")
        context?.let { it.rateApp() }
    }

    @SuppressLint("StringFormatInvalid")
    private fun shareApp(){
        AnalyticsTracker.logEvent("share_app_pr")
        val sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // The share URL from config wins, and the referral URL is built only when it is null. The
        // app name and URL fill the format placeholders in that order.
        val shareMsg = String.format(Locale.getDefault(), getString(R.string.message_share_with_friends), context?.getAppName(), AppConfig.getShareUrl() ?: requireContext().buildReferralUrl())
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.label_share_with_friends)))
    }

    private fun openSignIn() {
        AnalyticsTracker.logEvent("sign_in_pr")
        // Unlike Contact Us, sign-in starts login without waiting for a result and passes
        // REQUEST_UPDATE_PROFILE_IF_NEED for the login screen; this screen picks up the new user
        // in onResume.
        val bundle = bundleOf("login_action" to UserAction.REQUEST_UPDATE_PROFILE_IF_NEED.name)
        val intent = Intent(this.context, LoginActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun openTermsOfService(){
        AnalyticsTracker.logEvent("term_of_service_pr")
        context?.openUrl(AppConfig.getTermsUrl())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The pending action is cleared for every result, so a cancelled login or another request
        // code drops it.
        if (requestCode == 10220 && resultCode == android.app.Activity.RESULT_OK) {
            handleLoginAction(pendingLoginAction)
        }
        pendingLoginAction = null
    }
    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when(v?.id){
            R.id.btn_edit_profile -> openEditProfile()
            R.id.btn_sign_in -> openSignIn()
            R.id.btn_rate -> rateApp()
            R.id.btn_share -> shareApp()
            R.id.btn_feedback -> sendFeedback()
            R.id.btn_q_and_a -> openQAndA()
            R.id.btn_terms -> openTermsOfService()
            R.id.btn_logout -> onLogoutPressed()
            R.id.btn_contact_us -> openContactUs()
            R.id.text_view_open -> openPromotedBanner()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Returns when there is no view or no avatar view, because updateProfileSection calls
        // requireView and would throw without one. Otherwise this refreshes the profile, for
        // example after coming back from login.
        if (view?.findViewById<View>(R.id.image_view_avatar) == null) return

        updateProfileSection()
    }

}
