package com.cytetra.mastercraft

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.Api
import app.api.ApiService
import app.cache.DataCacheRepository
import app.session.UserSession
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** What the host does around the app under Robolectric. */
object AppHost {

    /**
     * Points the app's base-URL setting at [baseUrl] as a freshly started process would read it (the
     * API client keeps the address it was built with for the process), and gives the device the id
     * every device has.
     */
    fun pointAt(baseUrl: String) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("base_url" to baseUrl, "empty_picture_url" to baseUrl + "images"))
        ApiService.ApiServiceProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(ApiService.ApiServiceProvider, null)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "host-device")
    }

    /** [pointAt] with nobody signed in, as a fresh install starts (the process's session and cached user outlive a test). */
    fun startSignedOut(baseUrl: String) = runBlocking {
        pointAt(baseUrl)
        // Both cleared: the cached user alone would sign the next start back in.
        UserSession.current().user = null
        DataCacheRepository.getInstance().setUser(null)
    }

    /** The stand-in's user with the Google id [google] signed in, in the session and as the cached user a start reads. */
    fun signInAs(google: String) = runBlocking {
        UserSession.current().user = Api().signIn(google)!!.data
        DataCacheRepository.getInstance().setUser(UserSession.current().user)
    }

    /** The game the add-ons are for, installed on the device. */
    fun installGame() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })

    /**
     * Creates the content providers the manifest declares (Firebase's and WorkManager's start-up), as Android does at
     * launch, in the app's own process: a device names the process of an app without android:process after its
     * package (WorkManager runs work only in that process).
     */
    @Suppress("UNCHECKED_CAST")
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        // Without this WorkManager takes the test for another process and runs no work.
        app.applicationInfo.processName = app.packageName
        // Null when the manifest declares no providers.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** The launched activity's lifecycle, as the system drives it. */
    lateinit var launched: ActivityController<Activity>

    /**
     * Launches the app as Android does: the manifest's providers, then the launcher activity with the launch intent,
     * carrying [extras] when a notification tap starts it.
     */
    @Suppress("UNCHECKED_CAST")
    fun launch(extras: Bundle? = null): FragmentActivity {
        startProviders()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply { extras?.let(::putExtras) }
        launched = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        return launched.get() as FragmentActivity
    }

    /** Launches the app and taps the bottom tab [tab]; the activity and its screen once the tab's view [shown] shows. */
    fun openTab(tab: Int, shown: Int): Pair<FragmentActivity, View> {
        val activity = launch()
        // Two seconds of looper with no stop condition, so start-up work settles before the tap.
        idleUntil(2_000) { false }
        tap(activity.findViewById(tab))
        idleUntil { activity.findViewById<View>(shown)?.isShown == true }
        // The root view, so callers search the whole screen and not only the tab's view.
        return activity to activity.findViewById<View>(shown).rootView
    }

    /** Creates the activity that [from] started last, with its intent, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).peekNextStartedActivity()
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Hands the result [started] finished with back to [from], which started it for a result. */
    fun returnResult(from: Activity, started: Activity) =
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivityForResult.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)

    /**
     * Play services' account picker answering the sign-in the app asked for: the user picks the Google account
     * [name], whose id token is [idToken]. The account comes from its stored JSON form, read by the library's own
     * parser (its only way to make one outside Play services).
     */
    fun pickGoogleAccount(activity: Activity, idToken: String, name: String) {
        // Long.MAX_VALUE as expiration time, so the account never reads as expired.
        val account = GoogleSignInAccount.zab(JSONObject().put("id", idToken).put("tokenId", idToken).put("displayName", name)
            .put("expirationTime", Long.MAX_VALUE.toString()).put("obfuscatedIdentifier", idToken).put("grantedScopes", JSONArray()).toString())
        // Answers the request the login screen started last; it fails when none was started.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
    }

    /** The user signs in on [login], which [from] started for a result: the Google button, the account, and back to [from]. */
    fun signInWithGoogle(from: Activity, login: Activity, idToken: String, name: String) {
        tap(login.findViewById(R.id.button_signin_gg))
        pickGoogleAccount(login, idToken, name)
        // The login screen sets its result before finishing, so it is handed back only once
        // finishing.
        idleUntil { login.isFinishing }
        returnResult(from, login)
    }

    /** The screen on top of the root navigation host. */
    fun screen(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.root_nav_host)!!.childFragmentManager.fragments.last()

    /** The navigation destination the screen on top stands for. */
    fun destination(activity: FragmentActivity) = NavHostFragment.findNavController(screen(activity)).currentDestination!!.id

    /** Lays the list out tall enough for all its rows, as scrolling through it would show them. */
    fun layOut(list: RecyclerView) {
        // 1080 by 40000 px, so every row is laid out and findViewHolderForAdapterPosition finds
        // each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40_000)
    }

    /** The user pulling [layout] down to refresh: its gesture calls the listener the screen set. */
    fun pullToRefresh(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Play services handing the app a shared link the user opened: the app started with the link's data as the
     * dynamic-links library reads it (its deep link [deepLink] behind the short link [shortLink]).
     */
    fun openLink(shortLink: String, deepLink: String): FragmentActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
        // The link data travels as a safe-parcel extra under the key the dynamic-links library
        // reads.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(shortLink, deepLink, 0, System.currentTimeMillis(), null, null),
            intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        // Only the extras go on; the launch itself uses the launcher intent, not this intent's
        // action and data.
        return launch(intent.extras)
    }

    /** How many rows of [list] hold content: all but the empty ad slots the ad wrapper adds (view type -10000). */
    fun contentRows(list: RecyclerView) = list.adapter!!.let { a -> (0 until a.itemCount).count { a.getItemViewType(it) != -10_000 } }

    /** The shown text views under [view] whose text is [text]. */
    fun withText(view: View, text: String): List<TextView> = when {
        // A hidden view is skipped with all its children.
        !view.isShown -> emptyList()
        view is TextView && view.text.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { withText(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Taps [view] as a finger would: the nearest view, itself or up its parents, that answers a click. */
    fun tap(view: View) {
        var v: View? = view
        // Walks up while a view has no click listener; a parent that is not a View ends the walk.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // The !! fails when nothing up the tree takes clicks.
        v!!.performClick()
    }

    /**
     * Runs the main looper, its clock going with the real one, until [done] holds (answers arrive on
     * other threads) or [timeoutMs] passes.
     */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idleFor moves the looper clock 20 ms; the sleep gives other threads and the real
            // clock the same time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // done is checked before the time, so a condition met at the end still returns; a
            // timeout returns without failing, and callers assert afterwards.
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
