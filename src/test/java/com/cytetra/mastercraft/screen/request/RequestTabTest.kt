/*
 * Tests the Requests tab: the newest-first list and its paging, the own and followed tabs that
 * need sign-in, the request creator and its checks, and the request detail with comments, follow
 * and failure handling. Each test starts signed out against a fresh BackendServer; tests that need
 * extra data create it through Api as a signed-in account, then reset to signed out before
 * launching. Helpers compose: requestsTab opens the tab, creatorWith goes from the create button
 * through sign-in to a creator with a category picked, titles waits on and reads the visible list,
 * and desertTempleDetail opens one request's detail.
 */
package com.cytetra.mastercraft.screen.request

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.login.LoginActivity
import com.cytetra.mastercraft.screen.requestCreator.RequestCreatorActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class RequestTabTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun startSignedOut() = AppHost.startSignedOut(server.url())

    @After
    fun stop() = server.shutdown()

    /** Launches the app and taps the Requests tab; the tab's screen. */
    private fun requestsTab() = AppHost.openTab(R.id.navigation_tab_request, R.id.tabLayout)

    /** Taps the create button signed out, signs in as Mira and picks [category] in the creator that opens. */
    private fun creatorWith(category: String): RequestCreatorActivity {
        // Tapping create signed out opens login; after signing in as google-mira the creator
        // opens.
        val (activity, screen) = requestsTab()
        AppHost.tap(screen.findViewById(R.id.btn_add))
        AppHost.signInWithGoogle(activity, AppHost.follow(activity), "google-mira", "Mira")
        val creator = AppHost.follow(activity) as RequestCreatorActivity
        // Submitting before a category is chosen is refused with an alert.
        AppHost.tap(creator.findViewById(R.id.btn_submit))
        assertEquals("Please choose a category.", alertText())
        AppHost.tap(creator.findViewById(R.id.text_view_request_type))
        // The type picker is the newest fragment, shown as a dialog.
        AppHost.idleUntil { (creator.supportFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.isShowing == true }
        val types = (creator.supportFragmentManager.fragments.last() as DialogFragment).dialog!!.findViewById<LinearLayout>(R.id.layout_types)
        // The picker lists eight types; the chosen one is written into the creator's type field.
        assertEquals(8, types.childCount)
        AppHost.tap(AppHost.withText(types, category).single())
        assertEquals(category, creator.findViewById<TextView>(R.id.text_view_request_type).text.toString())
        return creator
    }

    /** The titles the shown request list holds, once it holds [title] (or, with null, once it is shown). */
    private fun titles(screen: View, title: String? = null): List<String> {
        // Set on every pass, so the value returned is from the pass that met the condition.
        var names = emptyList<String>()
        AppHost.idleUntil {
            // Keeps waiting while the current screen has no request list yet.
            val list = screen.findViewById<RecyclerView>(R.id.list_item) ?: return@idleUntil false
            AppHost.layOut(list)
            // Only attached children are read, so rows laid out off screen are not included.
            names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text_view_request_title)?.text?.toString() }
            // With a null title, the first pass that finds the list ends the wait.
            title == null || title in names
        }
        return names
    }

    /**
     * Selecting a tab fires its listener just as a tap would.
     */
    private fun selectTab(screen: View, position: Int) = screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()

    /** The Requests tab, then the detail of the comment-less "Desert temple map"; the tab and the detail's view. */
    private fun desertTempleDetail(): Triple<FragmentActivity, View, () -> View> {
        val (activity, screen) = requestsTab()
        titles(screen, "Desert temple map")
        AppHost.tap(AppHost.withText(screen.findViewById(R.id.list_item), "Desert temple map").single())
        // Looks up the current screen on every call, because it changes after navigation.
        val view = { AppHost.screen(activity).requireView() }
        // The empty-state text shows that the detail loaded with no comments.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.requestDetailFragment && AppHost.withText(view().findViewById<RecyclerView>(R.id.item_list).also { AppHost.layOut(it) }, "Be the first to comment").isNotEmpty() }
        return Triple(activity, screen, view)
    }

    private fun alertText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theTabListsTheRequestsNewestFirstPagesAndOpensOne() {
        AppHost.signInAs("google-oskar")
        // Adds 21 requests from the google-oskar account, then resets to signed out so the tab is
        // opened without a user.
        runBlocking { repeat(21) { Api().createNewRequest(2, "Wish $it", "Please") } }
        AppHost.startSignedOut(server.url())
        val (activity, screen) = requestsTab()

        // The list shows all of its first page at once, so its end is reached and the next page loads.
        assertEquals((20 downTo 0).map { "Wish $it" } + listOf("Trains addon", "Cat skins", "Desert temple map"), titles(screen, "Desert temple map"))
        // 21 new plus 3 existing gives 24 titles: a first page of 20 and a second page of 4.
        val list = screen.findViewById<RecyclerView>(R.id.list_item)
        // Exactly two list requests were made, pages 1 and 2, both sorted newest.
        assertEquals(listOf("/v1/requests?page=1&num=20&sort=newest", "/v1/requests?page=2&num=20&sort=newest"),
            server.requests().map { it.path!! }.filter { it.startsWith("/v1/requests") })

        // Tapping the author's name on a row opens that user's profile.
        AppHost.tap(AppHost.withText(list, "Oskar Vale").first())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment }
        assertEquals(R.id.userProfileFragment, AppHost.destination(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        // After going back the list is read again before a request row is tapped, which opens its
        // detail.
        titles(screen, "Cat skins")
        AppHost.tap(AppHost.withText(screen.findViewById(R.id.list_item), "Cat skins").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.requestDetailFragment }
        assertEquals(R.id.requestDetailFragment, AppHost.destination(activity))
    }

    @Test
    fun ownAndFollowedAskForSignInFallBackOnCancelAndListTheUsersRequests() {
        val (activity, screen) = requestsTab()
        titles(screen, "Cat skins")
        // Tab 1 asks for sign-in; the login screen's action names the own tab.
        selectTab(screen, 1)
        val cancelled = AppHost.follow(activity)
        assertTrue(cancelled is LoginActivity)
        assertEquals("OWN_TAB_REQUEST", cancelled.intent.getStringExtra("login_action"))
        // Cancelling sign-in sends the selection back to tab 0.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        AppHost.idleUntil(1_000) { false }
        assertEquals(0, screen.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)

        selectTab(screen, 1)
        // After signing in as google-mira, the own tab lists only that account's one request.
        AppHost.signInWithGoogle(activity, AppHost.follow(activity), "google-mira", "Mira")
        assertEquals(listOf("Cat skins"), titles(screen, "Cat skins"))

        // The followed tab shows its empty text and asks the server with type=followed.
        selectTab(screen, 2)
        AppHost.idleUntil { AppHost.withText(screen, "You do not follow any request yet.").isNotEmpty() }
        assertEquals(1, AppHost.withText(screen, "You do not follow any request yet.").size)
        assertTrue(server.requests().any { it.path == "/v1/my_requests?type=followed" })
    }

    @Test
    fun aCreatedRequestNeedsItsFieldsReachesTheStandInAndShowsInOwn() {
        val creator = creatorWith("Skins")
        // Title and description are required in turn, each refused with its own alert.
        AppHost.tap(creator.findViewById(R.id.btn_submit))
        assertEquals("Please enter a title.", alertText())
        creator.findViewById<EditText>(R.id.edit_text_title).setText("Robot skins")
        AppHost.tap(creator.findViewById(R.id.btn_submit))
        assertEquals("Please describe your request.", alertText())
        creator.findViewById<EditText>(R.id.edit_text_describes).setText("Shiny ones.")
        AppHost.tap(creator.findViewById(R.id.btn_submit))

        AppHost.idleUntil { creator.findViewById<View>(R.id.layout_success_message).isShown }
        assertTrue(creator.findViewById<View>(R.id.layout_success_message).isShown)
        // The body is form encoded; the category picked as Skins is sent as type=3.
        val sent = server.requests().last { it.path == "/v1/request" }
        assertEquals("title=Robot%20skins&text=Shiny%20ones.&type=3", sent.body.readUtf8())
        // OK closes the creator.
        AppHost.tap(creator.findViewById(R.id.text_view_ok))
        assertTrue(creator.isFinishing)

        // The tab's screen is found again from the launched main activity, since the creator has
        // taken the place of the earlier reference.
        val screen = AppHost.launched.get().findViewById<View>(R.id.tabLayout).rootView
        selectTab(screen, 1)
        // The new request now follows the existing one in the own list.
        assertEquals(listOf("Cat skins", "Robot skins"), titles(screen, "Robot skins"))
    }

    @Test
    fun aRequestThatCannotBeSentShowsTheViewModelsMessage() {
        val creator = creatorWith("Maps")
        creator.findViewById<EditText>(R.id.edit_text_title).setText("Sky islands")
        creator.findViewById<EditText>(R.id.edit_text_describes).setText("Floating ones.")
        // With the server down, submitting must fail.
        server.shutdown()
        AppHost.tap(creator.findViewById(R.id.btn_submit))

        // Waits for a dialog other than the category alert left over from creatorWith.
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && alertText() != "Please choose a category." }
        assertEquals("Have something error, please try again later!", alertText())
        // After the failure no success is shown and submit stays enabled for another try.
        assertFalse(creator.findViewById<View>(R.id.layout_success_message).isShown)
        assertTrue(creator.findViewById<View>(R.id.btn_submit).isEnabled)
    }

    @Test
    fun theDetailShowsCommentsLoadsMoreAndRefreshesFromTheFirstPage() {
        AppHost.signInAs("google-oskar")
        // Adds 22 comments to request 21 from the google-oskar account.
        runBlocking { repeat(22) { Api().sendCommentRequest(21, "Note $it") } }
        AppHost.startSignedOut(server.url())
        val (activity, screen) = requestsTab()
        titles(screen, "Desert temple map")
        AppHost.tap(AppHost.withText(screen.findViewById(R.id.list_item), "Desert temple map").single())
        val detail = { AppHost.screen(activity).requireView().findViewById<RecyclerView>(R.id.item_list).also { AppHost.layOut(it) } }
        // The newest comment appearing shows the first page loaded.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.requestDetailFragment && AppHost.withText(detail(), "Note 21").isNotEmpty() }
        assertEquals("A big desert temple with traps.", detail().findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals("22", detail().findViewById<TextView>(R.id.tv_comment_count).text.toString())
        // All of the first page shows, so the next page loads.
        AppHost.idleUntil { AppHost.withText(detail(), "Note 0").isNotEmpty() }
        // One header row plus 22 comments shows both pages are in.
        assertEquals(1 + 22, AppHost.contentRows(detail()))
        AppHost.pullToRefresh(AppHost.screen(activity).requireView().findViewById(R.id.swipeRefreshLayout))
        AppHost.idleUntil { server.requests().count { it.path!!.startsWith("/v1/request/21/comments") } >= 3 }
        // Page requests run 1, 2, then 1 again: the pull starts over from the first page.
        assertEquals(listOf(1, 2, 1), server.requests().map { it.path!! }.filter { it.startsWith("/v1/request/21/comments") }
            .map { it.substringAfter("page=").substringBefore("&").toInt() }.take(3))
        // Tapping a comment opens its author's profile.
        AppHost.tap(AppHost.withText(detail(), "Note 21").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment }
        assertEquals(R.id.userProfileFragment, AppHost.destination(activity))
    }

    @Test
    fun followingPutsTheRequestInFollowedAndACommentPosts() {
        val (activity, screen, view) = desertTempleDetail()
        val detail = { view().findViewById<RecyclerView>(R.id.item_list).also { AppHost.layOut(it) } }

        // Follow asks for sign-in; after it the POST reaches the server and the count shows 4.
        AppHost.tap(detail().findViewById(R.id.btn_follow))
        AppHost.signInWithGoogle(activity, AppHost.follow(activity), "google-mira", "Mira")
        AppHost.idleUntil { server.requests().any { it.method == "POST" && it.path == "/v1/request/21/follow" } }
        AppHost.idleUntil { detail().findViewById<TextView>(R.id.tv_follower_count).text == "4" }
        assertEquals("4", detail().findViewById<TextView>(R.id.tv_follower_count).text.toString())

        val input = view().findViewById<EditText>(R.id.edit_text_comment)
        // Text that is only whitespace leaves send disabled.
        input.setText("   ")
        assertFalse(view().findViewById<View>(R.id.btn_send).isEnabled)
        input.setText("Count me in")
        AppHost.tap(view().findViewById(R.id.btn_send))
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Comment Posted..." }
        // The server's first comment is the new one, written by the signed-in account, and it
        // shows once in the list.
        assertEquals("Count me in" to 1L, runBlocking { Api().getCommentsRequest(21, 1, 20)!!.data!!.items!!.first() }.let { it.text to it.createBy.id })
        assertEquals(1, AppHost.withText(detail(), "Count me in").size)

        // After going back, the followed tab lists the request.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }
        selectTab(screen, 2)
        assertEquals(listOf("Desert temple map"), titles(screen, "Desert temple map"))
    }

    @Test
    fun aCommentThatCannotBeSentIsTakenBackWithTheViewModelsMessage() {
        AppHost.signInAs("google-mira")
        val (_, _, view) = desertTempleDetail()
        val detail = { view().findViewById<RecyclerView>(R.id.item_list).also { AppHost.layOut(it) } }
        // Kept so the count can be compared once the send fails.
        val count = detail().findViewById<TextView>(R.id.tv_comment_count).text.toString()

        // With the server down the send fails with the generic toast, and the comment count is
        // back to the value kept above.
        server.shutdown()
        view().findViewById<EditText>(R.id.edit_text_comment).setText("Count me in")
        AppHost.tap(view().findViewById(R.id.btn_send))
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Have something error, please try again later!" }
        assertEquals("Have something error, please try again later!", ShadowToast.getTextOfLatestToast())
        assertEquals(count, detail().findViewById<TextView>(R.id.tv_comment_count).text.toString())
    }
}
