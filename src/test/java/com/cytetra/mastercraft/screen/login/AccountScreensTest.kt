/*
 * Covers sign-in, profile completion, an author's profile and session expiry, each test against
 * its own BackendServer. openCastle goes from Home to the item detail screen, waits until its list
 * shows a comment and returns that list for taps. Sign-in runs through LoginActivity: follow
 * returns the next started activity, pickGoogleAccount answers the account chooser, and
 * returnResult hands the result back so the pending action resumes. Assertions read the UI,
 * UserSession, the user cached in DataCacheRepository and the server's recorded requests.
 */
package com.cytetra.mastercraft.screen.login

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.cache.DataCacheRepository
import app.session.UserSession
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.lorroZo.LorroZoFragment
import com.cytetra.mastercraft.screen.userProfile.UserProfileFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun pointAtTheStandIn() = AppHost.pointAt(server.url())

    @After
    fun stop() = server.shutdown()

    /**
     * Looks the list up on the current screen fragment each time, because navigation replaces the
     * fragment.
     */
    private fun FragmentActivity.list(): RecyclerView = AppHost.screen(this).requireView().findViewById(R.id.viewList)

    private fun openCastle(activity: FragmentActivity): RecyclerView {
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { AppHost.withText(home, "Castle on the Cliff").isNotEmpty() }
        AppHost.tap(AppHost.withText(home, "Castle on the Cliff").first())
        // The screen must be LorroZoFragment and must show the comment Thanks! after layout. The
        // let makes layOut run before the text check.
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.layOut(activity.list()).let { AppHost.withText(activity.list(), "Thanks!").isNotEmpty() } }
        return activity.list()
    }

    @Test
    fun theLikeOfASignedOutUserSignsInAndThenCounts() {
        val activity = AppHost.launch()
        val detail = openCastle(activity)

        // Liking while signed out opens login with this description.
        AppHost.tap(detail.findViewById(R.id.likeButton))
        val login = AppHost.follow(activity)
        assertEquals("Sign in to like add-ons.", login.findViewById<TextView>(R.id.text_view_description).text)
        AppHost.tap(login.findViewById(R.id.button_signin_gg))
        AppHost.pickGoogleAccount(login, "google-oskar", "Oskar")
        AppHost.idleUntil { login.isFinishing }

        // Login ends with RESULT_OK. The user is then held both in UserSession and in the cache,
        // with the same token.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("Oskar Vale", UserSession.current().user!!.displayName)
        assertEquals(UserSession.current().user!!.accessToken, runBlocking { DataCacheRepository.getInstance().getUser()!!.accessToken })
        // This request follows sign-in, so waiting for it lets the sign-in work finish before the
        // result is returned.
        AppHost.idleUntil { server.requests().any { it.path!!.startsWith("/v2/conversation/admin") } }
        // Hands the login result to the launching activity so the pending like is sent.
        AppHost.returnResult(activity, login)
        AppHost.idleUntil { server.requests().any { it.method == "POST" && it.path!!.endsWith("item/mod-castle-map/like") } }
        AppHost.layOut(detail)
        // After the like POST, the detail's count reads 13.
        assertEquals("13", detail.findViewById<TextView>(R.id.likeCountText).text)
    }

    @Test
    fun signingInWithBlankGameFieldsAsksForJustThoseAndSendsThem() {
        val activity = AppHost.launch()
        // the More tab's sign-in entry asks LoginActivity to complete the profile
        activity.startActivity(android.content.Intent(activity, LoginActivity::class.java).putExtra("login_action", "REQUEST_UPDATE_PROFILE_IF_NEED"))
        val login = AppHost.follow(activity)
        AppHost.tap(login.findViewById(R.id.button_signin_gg))
        AppHost.pickGoogleAccount(login, "google-mira", "Mira")
        AppHost.idleUntil { login.isFinishing }
        // The form is the activity that login starts as it finishes.
        val form = AppHost.follow(login)

        // This account already has a game name, so only the realm and server fields are asked for.
        assertEquals(android.view.View.GONE, form.findViewById<android.view.View>(R.id.text_input_mc_username).visibility)
        assertTrue(form.findViewById<android.view.View>(R.id.text_input_realm).isShown && form.findViewById<android.view.View>(R.id.text_input_server).isShown)
        AppHost.tap(form.findViewById(R.id.btn_submit))
        AppHost.idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // Submitting with every shown field blank is refused with this dialog.
        assertEquals("Please fill in at least one field.",
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)

        form.findViewById<TextView>(R.id.edit_text_mc_server).text = "play.mira.example"
        AppHost.tap(form.findViewById(R.id.btn_submit))
        // Filling one field is enough, and the form finishes.
        AppHost.idleUntil { form.isFinishing }
        assertEquals("Your profile was updated.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val mira = runBlocking { Api().getUser(1)!!.data!! }
        // The server keeps the existing game name next to the new server value, and the session
        // user carries the new value too.
        assertEquals("play.mira.example" to "mirastone", mira.mcServer to mira.mcUsername)
        assertEquals("play.mira.example", UserSession.current().user!!.mcServer)
    }

    @Test
    fun anAuthorsProfileShowsTheirCollectionsAndPlayedAddOnsAndBlockingHidesThem() {
        val activity = AppHost.launch()
        // Tapping the author name on the detail opens their profile.
        AppHost.tap(AppHost.withText(openCastle(activity), "Mira Stone").single())
        AppHost.idleUntil { AppHost.screen(activity).view?.let { AppHost.withText(it, "Knight Skin").isNotEmpty() && AppHost.withText(it, "Medieval Days").isNotEmpty() } == true }
        val profile = AppHost.screen(activity).requireView()

        assertEquals("Game name: mirastone", profile.findViewById<TextView>(R.id.text_view_minecraft_username).text)
        assertEquals(listOf("Medieval Days"), AppHost.withText(profile, "Medieval Days").map { it.text.toString() })
        // Only one collection is listed: the collection Later is not shown.
        assertTrue(AppHost.withText(profile, "Later").isEmpty())
        assertEquals(listOf("Castle on the Cliff", "Knight Skin"),
            profile.findViewById<RecyclerView>(R.id.recycler_view_item_played_list).let { l -> (0 until l.childCount).map { (l.getChildAt(it).findViewById<TextView>(R.id.text_view_mod_name)).text.toString() } })

        // Tapping the game name copies it to the clipboard.
        AppHost.tap(profile.findViewById(R.id.text_view_minecraft_username))
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("mirastone", clipboard.primaryClip!!.getItemAt(0).text)

        // The played label opens the full list under this title.
        AppHost.tap(profile.findViewById(R.id.text_view_label_item_played_list))
        AppHost.idleUntil { AppHost.screen(activity) is com.cytetra.mastercraft.screen.mods.ModItemsFragment &&
            AppHost.withText(AppHost.screen(activity).requireView(), "Knight Skin").isNotEmpty() }
        assertEquals("Played add-ons", AppHost.screen(activity).requireView().findViewById<TextView>(R.id.title_view).text)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { AppHost.screen(activity) is UserProfileFragment }
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.text_view_label_collection_list))
        // The collection label leaves the profile, and back returns to it.
        AppHost.idleUntil { AppHost.screen(activity) !is UserProfileFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { AppHost.screen(activity) is UserProfileFragment && AppHost.screen(activity).view != null }

        // Blocking from the profile, once confirmed, returns to the item detail.
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.image_view_block))
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.layOut(activity.list()).let { AppHost.withText(activity.list(), "Great view from the tower!").isNotEmpty() } }
        assertTrue(UserSession.isBlocked(1))
        // With author 1 blocked, their comment is hidden.
        assertTrue(AppHost.withText(activity.list(), "Thanks!").isEmpty())
    }

    @Test
    fun aSessionWhoseRefreshFailsIsSignedOut() {
        // A signed-in user is cached before launch, so the app starts with a session.
        runBlocking { DataCacheRepository.getInstance().setUser(Api().signIn("google-oskar")!!.data) }
        // Both the access token and the refresh token now fail, so the refresh at start fails.
        server.expireTokens(refreshToo = true)
        AppHost.launch()

        // Waits for a toast and for the session user to lose its token.
        AppHost.idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null && UserSession.current().user?.accessToken == null }
        assertEquals("Your session is expired. Please login again to continue...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The cached user is cleared as a separate step, so the test waits for that on its own.
        AppHost.idleUntil { runBlocking { DataCacheRepository.getInstance().getUser() } == null }
        assertEquals(null, runBlocking { DataCacheRepository.getInstance().getUser() })
    }
}
