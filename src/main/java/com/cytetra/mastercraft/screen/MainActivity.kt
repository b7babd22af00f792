/*
 * Main screen activity that starts the app's services and keeps the shared user session in step
 * with sign-in state. setUpData stores this activity in a shared weak reference, puts eight
 * categories into the session, then starts remote config, messaging, installation id and AppLovin.
 * Remote config completing leads to showInAppIfNeeded, which tracks one in-app dialog through
 * inAppFragment and a dismiss callback that resets both fields. setupViews waits for the view
 * model's DONE state before silent sign-in and starting the job. tokenExpired and onDestroy tear
 * down session and dialog state.
 */
package com.cytetra.mastercraft.screen

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import ads.InterstitialManager
import app.cache.DataCacheRepository
import constants.ListState
import app.ext.makeAlertDialog
import app.ext.handleIntentExtras
import app.ext.isMinecraftInstalled
import app.ext.isPackageInstalled
import app.ext.openUrl
import app.ext.showToast
import app.screen.main.ConversationMessages
import app.screen.main.JobHolder
import app.screen.main.MainViewModel
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.launch
import inapp.InAppFragment
import app.config.AppConfig
import app.session.UserSession
import app.analytics.AnalyticsTracker
import app.analytics.Logger
import java.lang.ref.WeakReference
import java.util.Date
import app.ext.playStoreUrl

class MainActivity : BaseActivity() {
    companion object {
        /**
         * Weak, so other code can reach the current activity without keeping it alive; setUpData
         * replaces it and onDestroy clears it only while it still points here.
         */
        var instance: WeakReference<MainActivity>? = null
            private set
    }

    /**
     * Built on first use and asks for an ID token for the web client id plus the email;
     * silentSignIn passes that ID token to updateUser.
     */
    val googleSignInClient by lazy {
        val gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(this, gso)
    }

    val mainViewModel: MainViewModel by viewModels()

    val jobHolder: JobHolder by viewModels()

    private val isLoading = MutableLiveData(false)

    /**
     * Non-null only while an in-app dialog is live, which makes showInAppIfNeeded return early
     * instead of stacking a second one.
     */
    private var inAppFragment: InAppFragment? = null

    private var inAppDismissCallback: (() -> Unit)? = null

    /**
     * The dialog is posted to the UI thread, so this can be called from any thread; the positive
     * button opens the store page and the negative one does nothing beyond the dialog's own
     * dismissal.
     */
    fun checkVersionUpdate() {
        try {
            runOnUiThread {
                showAlert(
                    title = "New Version Update",
                    message = "Please update to latest version to download and enjoy this item. Update now!",
                    positiveListener = { _, _ ->
                        openUrl(playStoreUrl())
                    },
                    negativeListener = DismissClickListener,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkToNoticeMinecraftRequire() {
        lifecycleScope.launchWhenStarted {
            // A missing repository yields false, so the warning path runs as if it had never been
            // shown.
            val didNoticeMinecraftRequire = DataCacheRepository.getInstance()?.getDidNoticeMinecraftRequire() ?: false
            if (!didNoticeMinecraftRequire) {
                if (!this@MainActivity.isMinecraftInstalled()) {
                    showAlertBuilder(
                        makeAlertDialog()
                            .setTitle("Warning")
                            .setMessage(getString(R.string.notice_minecraft_required))
                            .setPositiveButton("OK", null)
                            .setCancelable(false)
                    )
                }
                // The flag is stored whether or not Minecraft is installed, so the check runs only
                // until that flag is saved.
                DataCacheRepository.getInstance()?.setDidNoticeMinecraftRequire()
            }
        }
    }

    fun showInAppIfNeeded() {
        if (inAppFragment != null) return
        // Times are epoch milliseconds; a stored 0 means never shown. Example: last shown at
        // 10_000, now 15_000, interval 60_000 gives 5_000 < 60_000, so nothing is shown.
        if (UserSession.current().getLastInAppTime() > 0 && Date().time - UserSession.current().getLastInAppTime() < AppConfig.inAppInterval())
            return
        try {
            val model = AppConfig.inAppModel() ?: return

            val packageName = model.packageName
            // A null or empty package name never blocks the dialog; a named package that is
            // already installed does.
            if (!packageName.isNullOrEmpty() && isPackageInstalled(packageName)) {
                return
            }
            val inAppFragment = InAppFragment()
            // Clears both fields on dismissal so a later call can show a new dialog.
            val inAppDismissCallback: () -> Unit = {
                this.inAppFragment?.setDismissCallback(null)
                this.inAppFragment = null
                this.inAppDismissCallback = null
            }
            this.inAppDismissCallback = inAppDismissCallback
            this.inAppFragment = inAppFragment
            inAppFragment.setDismissCallback(inAppDismissCallback)
            inAppFragment.arguments = Bundle().apply {
                // The remote config model reaches the fragment as a Serializable under the key
                // "pro_in_data".
                putSerializable("pro_in_data", model)
            }
            inAppFragment.show(supportFragmentManager, "inapp")
            FirebaseAnalytics.getInstance(this).logEvent("show_inapp", null)
            // The time is recorded only after show succeeds, so the interval check counts from the
            // last dialog actually shown.
            UserSession.current().setLastInAppTime(Date().time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fetchRemoteConfig() {
        // fetchAndActivate completes on failure too and the listener ignores the outcome, so the
        // in-app check then uses whatever config is already active.
        FirebaseRemoteConfig.getInstance()
            .fetchAndActivate()
            .addOnCompleteListener(this) {
                showInAppIfNeeded()
            }
    }

    fun initAppLovin() {
        // The mediation provider is set before initializeSdk, and the interstitial load waits for
        // the SDK's init callback.
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.getInstance(this)
            .initializeSdk { configuration: AppLovinSdkConfiguration ->
                val activityRef = WeakReference(this)
                InterstitialManager.loadIfNeeded(activityRef)
            }
    }

    fun initServices() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetches are throttled to one per 3600 seconds; fetching starts only after these settings
        // are applied, giving the order settings, fetch, in-app check.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
            .addOnCompleteListener(this) {
                fetchRemoteConfig()
            }

        // Each app build subscribes to a topic named after its own package name.
        FirebaseMessaging.getInstance().subscribeToTopic(packageName)

        // The installation id is used as the analytics pseudo id
        FirebaseInstallations.getInstance()
            .id
            .addOnCompleteListener(this) {
                if (!it.isSuccessful) {
                    return@addOnCompleteListener
                }
                it.result?.let { id ->
                    AnalyticsTracker.setPseudo(id)
                    Logger.v("==> pseudo: $id")
                }
            }

        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(this) { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                // The token is kept on the view model and uploaded here; onLoginSuccess also calls
                // uploadFcmToken.
                task.result?.let { token: String ->
                    mainViewModel.fcmToken = token
                    mainViewModel.uploadFcmToken()
                }
                task.exception?.printStackTrace()
            }
    }

    /**
     * The toast is deferred until the activity is started; the remaining teardown runs at once:
     * cancel the job, revoke and sign out of Google, drop the access token, then clear the cached
     * user in a coroutine.
     */
    fun tokenExpired() {
        lifecycleScope.launchWhenStarted {
            runOnUiThread {
                showToast("Your session is expired. Please login again to continue...")
            }
        }
        jobHolder.cancelJob()
        googleSignInClient.revokeAccess()
        googleSignInClient.signOut()
        UserSession.current()?.setAccessToken(null)
        lifecycleScope.launch {
            DataCacheRepository.getInstance()?.setUser(null)
        }
    }

    fun silentSignIn() {
        // Silent sign-in is tried only when the session already has a user.
        if (UserSession.current().user == null) {
            return
        }
        googleSignInClient.silentSignIn()
            .addOnCompleteListener(this) task@{ task ->
                try {
                    // Task.getResult throws when the task failed; the catch below absorbs that.
                    val account = task.result
                    if (!task.isSuccessful || account == null) {
                        return@task
                    }
                    mainViewModel.updateUser(account.idToken)
                    // Google profile data overwrites the session user, with "Hi User" when the
                    // account has no display name.
                    UserSession.current().user?.displayName = account.displayName ?: "Hi User"
                    UserSession.current().user?.avatar = account.photoUrl?.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Called after a login completes: starts the job and uploads the stored messaging token.
     */
    fun onLoginSuccess() {
        jobHolder.startJob()
        mainViewModel.uploadFcmToken()
    }

    fun stopJob() {
        jobHolder.cancelJob()
    }

    override fun onDestroy() {
        // Clears the shared weak reference, if it still holds this activity, so other code no
        // longer reaches this activity once it is destroyed.
        if (instance?.get() === this) instance?.clear()
        // The shared conversation LiveData is emptied and nulled so it holds no messages past this
        // activity.
        ConversationMessages.conversationMessages.value?.clear()
        ConversationMessages.conversationMessages.value = null
        this.inAppDismissCallback = null
        // The dismiss callback is detached first, then the dialog is dismissed allowing state
        // loss, since state may already be saved at this point.
        this.inAppFragment?.setDismissCallback(null)
        this.inAppFragment?.dismissAllowingStateLoss()
        this.inAppFragment = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Extras from an intent delivered to the running activity are handled the same way as
        // those from the launch intent.
        handleIntentExtras(intent)
    }

    override fun setUpData() {
        // The old reference is cleared before this activity replaces it.
        instance?.clear()
        instance = WeakReference(this)
        mainViewModel.initUserProfile()
        // Eight categories with ids 1 to 8, each with a label, icon and colour resource.
        val categories = ArrayList<CategoryModel>()
        categories.add(
            CategoryModel(
                1,
                getString(R.string.label_mod_type_map),
                R.drawable.ic_map,
                R.color.type_map
            )
        )
        categories.add(
            CategoryModel(
                2,
                getString(R.string.label_mod_type_mod),
                R.drawable.ic_mods,
                R.color.type_mod
            )
        )
        categories.add(
            CategoryModel(
                3,
                getString(R.string.label_mod_type_skin),
                R.drawable.ic_skins,
                R.color.type_skin
            )
        )
        categories.add(
            CategoryModel(
                4,
                getString(R.string.label_mod_type_pack),
                R.drawable.ic_packs,
                R.color.type_pack
            )
        )
        categories.add(
            CategoryModel(
                5,
                getString(R.string.label_mod_type_server),
                R.drawable.ic_servers,
                R.color.type_server
            )
        )
        categories.add(
            CategoryModel(
                6,
                getString(R.string.label_mod_type_seed),
                R.drawable.ic_seeds,
                R.color.type_seed
            )
        )
        categories.add(
            CategoryModel(
                7,
                getString(R.string.label_mod_type_texture),
                R.drawable.ic_texture,
                R.color.type_texture
            )
        )
        categories.add(
            CategoryModel(
                8,
                getString(R.string.label_mod_type_addon),
                R.drawable.ic_box,
                R.color.type_addon
            )
        )
        // Categories replace the ones a previous start of this activity registered.
        UserSession.current().categories.run { clear(); addAll(categories) }
        // Services start only after the categories are in the session.
        initServices()
        handleIntentExtras(intent)
        lifecycleScope.launchWhenStarted {
            DataCacheRepository.getInstance()?.appOpened()
        }
        initAppLovin()
    }

    override fun setupViews() {
        // Only the DONE state triggers silent sign-in and the job; other states are ignored.
        mainViewModel.uiState.observe(this) { listState ->
            if (listState == ListState.DONE) {
                silentSignIn()
                jobHolder.startJob()
            }
        }
    }

    override fun initialize(savedInstanceState: Bundle?) {
        val displayMetrics = DisplayMetrics()
        // The width in pixels of the default display is stored in the session.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        UserSession.current().setScreenWidth(width)
        checkToNoticeMinecraftRequire()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * A no-op listener; the dialog still closes on the button press, so the negative button just
     * dismisses.
     */
    private object DismissClickListener : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {
        }
    }

}
