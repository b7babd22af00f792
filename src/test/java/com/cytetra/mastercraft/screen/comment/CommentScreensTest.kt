/*
 * Drives the comment screens end to end under Robolectric against a BackendServer that each test
 * instance starts as it is built and stops after the test. The helpers reach a comments list by
 * navigating from Home or from a collection's detail. Each helper waits with AppHost.idleUntil
 * until the expected text is laid out before it returns, so callers can touch rows at once. The
 * tests post a comment, fail to send one, page, like, block and report. They check the UI through
 * toasts, row counts and dialogs, and the server side through Api reads, recorded requests or the
 * stored report document.
 */
package com.cytetra.mastercraft.screen.comment

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.cache.DataCacheRepository
import app.session.UserSession
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.google.firebase.firestore.FirebaseFirestore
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class CommentScreensTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun startSignedOut() = AppHost.startSignedOut(server.url())

    @After
    fun stop() = server.shutdown()

    /**
     * Root view of the current screen fragment. requireView throws if that fragment has no view
     * yet, so call this only after a wait has seen the screen.
     */
    private fun view(activity: FragmentActivity) = AppHost.screen(activity).requireView()

    /** The comments screen's list once it shows [text]. */
    private fun comments(activity: FragmentActivity, text: String): RecyclerView {
        // Polls until navigation is at the comments destination and the laid-out list holds a view
        // with the text. The null-safe chain keeps the predicate false, instead of throwing, while
        // the fragment has no view or list yet.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.commentsFragment && AppHost.screen(activity).view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.let { AppHost.layOut(it); AppHost.withText(it, text).isNotEmpty() } == true }
        // Looks the list up again and asserts on the text, using the text as the failure message,
        // so the caller gets a list that already shows it.
        return view(activity).findViewById<RecyclerView>(R.id.recycler_view).also { assertTrue(text, AppHost.withText(it, text).isNotEmpty()) }
    }

    /** Opens Castle on the Cliff from Home and taps its comments button; the comments screen's list. */
    private fun castleComments(activity: FragmentActivity): RecyclerView {
        // Home's list is found from the activity, not from the screen fragment.
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { AppHost.layOut(home); AppHost.withText(home, "Castle on the Cliff").isNotEmpty() }
        AppHost.tap(AppHost.withText(home, "Castle on the Cliff").first())
        // A lambda, so each call finds the list of whichever fragment is current and lays it out
        // before use. A reference kept from before navigation would point at the old screen.
        val detail = { view(activity).findViewById<RecyclerView>(R.id.viewList).also { AppHost.layOut(it) } }
        // The related item showing in the detail list means that list is loaded, so the comment
        // button inside it can be found and tapped.
        AppHost.idleUntil { AppHost.screen(activity).view?.findViewById<RecyclerView>(R.id.viewList) != null && AppHost.withText(detail(), "Knight Skin").isNotEmpty() }
        AppHost.tap(detail().findViewById(R.id.commentButton))
        // This seeded comment showing means the map's comments have loaded.
        return comments(activity, "Great view from the tower!")
    }

    /** Taps [option] in the menu of the comment [text]. */
    private fun commentMenu(activity: FragmentActivity, text: String, option: Int) {
        // single() fails when the text is on no view or on several views, so the comment text must
        // be unique on screen.
        var row: View = AppHost.withText(view(activity), text).single()
        // Walks up from the text view until an ancestor holds the options icon, which is the
        // comment's row. If no ancestor has the icon, the cast of a non-View parent throws.
        while (row.findViewById<View>(R.id.image_view_options) == null) row = row.parent as View
        AppHost.tap(row.findViewById(R.id.image_view_options))
        // The tap opens a popup. The item is then picked by calling the listener that the shadow
        // recorded, with the item found by its menu id.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(option))
    }

    /**
     * The latest dialog, cast to the AppCompat AlertDialog so its buttons can be fetched. The cast
     * fails if the latest dialog is some other kind.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun aModsCommentsOpenFromItsDetailAndAPostedCommentReachesTheStandIn() {
        val activity = AppHost.launch()
        castleComments(activity)
        val input = view(activity).findViewById<EditText>(R.id.edit_text_comment)
        // Text made only of spaces keeps send disabled.
        input.setText("  ")
        assertFalse(view(activity).findViewById<View>(R.id.btn_send).isEnabled)

        input.setText("Lovely map")
        // Sending while signed out opens login. follow returns that newly started activity.
        AppHost.tap(view(activity).findViewById(R.id.btn_send))
        val login = AppHost.follow(activity)
        // After sign-in the pending comment goes out without a second tap, and this toast confirms
        // it.
        AppHost.signInWithGoogle(activity, login, "google-oskar", "Oskar")
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Comment Posted..." }

        assertEquals("Comment Posted...", ShadowToast.getTextOfLatestToast())
        assertEquals(1, AppHost.withText(comments(activity, "Lovely map"), "Lovely map").size)
        // Reads page 1, with 20 per page, back from the server. The assertion needs the new
        // comment first and its author id to be 2, the user who just signed in.
        val posted = runBlocking { Api().getCommentsItem("mod-castle-map", 1, 20)!!.data!!.items!! }.first()
        assertEquals("Lovely map" to 2L, posted.text to posted.createBy.id)
    }

    @Test
    fun aCommentThatCannotBeSentIsTakenBackWithTheViewModelsMessage() {
        // Signed in before launch, so the send is not diverted to login.
        AppHost.signInAs("google-oskar")
        val activity = AppHost.launch()
        castleComments(activity)
        // Stopping the server after the list has loaded makes only the send fail.
        server.shutdown()
        view(activity).findViewById<EditText>(R.id.edit_text_comment).setText("Lovely map")
        AppHost.tap(view(activity).findViewById(R.id.btn_send))
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Have something error, please try again later!" }

        assertEquals("Have something error, please try again later!", ShadowToast.getTextOfLatestToast())
        val list = view(activity).findViewById<RecyclerView>(R.id.recycler_view).also { AppHost.layOut(it) }
        // The comment that failed to send does not stay in the list, while the comment loaded
        // earlier does.
        assertTrue(AppHost.withText(list, "Lovely map").isEmpty())
        assertEquals(1, AppHost.withText(list, "Great view from the tower!").size)
    }

    @Test
    fun aCollectionsCommentsLoadMoreAndTheirLikeReachesTheDetail() {
        runBlocking {
            // Signs in through Api so the comments below are sent as that user. setUser then
            // caches the user, so the launched app starts signed in.
            UserSession.current().user = Api().signIn("google-oskar")!!.data
            // Sends 22 comments, Note 0 through Note 21.
            repeat(22) { Api().sendCommentCollection("col-medieval", "Note $it") }
            DataCacheRepository.getInstance().setUser(UserSession.current().user)
        }
        val activity = AppHost.launch(bundleOf("collection_uuid" to "col-medieval"))
        val detail = { view(activity).findViewById<RecyclerView>(R.id.viewList).also { AppHost.layOut(it) } }
        // The detail's own list must show Note 21, the last comment sent, before the test taps it.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment && AppHost.screen(activity).view?.let { AppHost.withText(detail(), "Note 21").isNotEmpty() } == true }
        AppHost.tap(AppHost.withText(detail(), "Note 21").single())
        val list = comments(activity, "Note 21")
        // Row count of the adapter with only the first page loaded. The tap below must raise it to
        // 22.
        assertEquals(21, list.adapter!!.itemCount)

        // Forces layout so the load-more row is bound and findViewById can reach it.
        AppHost.layOut(list)
        AppHost.tap(list.findViewById(R.id.text_view_load_more))
        AppHost.idleUntil { list.adapter!!.itemCount == 22 }
        assertEquals(22, list.adapter!!.itemCount)

        // This action icon likes the collection itself. The wait ends once the server has seen the
        // like POST.
        AppHost.tap(view(activity).findViewById(R.id.image_view_item_action))
        AppHost.idleUntil { server.requests().any { it.method == "POST" && it.path == "/v3/collection/col-medieval/like" } }
        AppHost.tap(view(activity).findViewById(R.id.image_view_back))
        // Back on the detail, the like count must read 5. The predicate rereads the text on every
        // poll because it updates after returning.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment && AppHost.screen(activity).view?.let { detail().findViewById<TextView>(R.id.tv_like)?.text } == "5" }
        assertEquals("5", detail().findViewById<TextView>(R.id.tv_like).text)
    }

    @Test
    fun backOnACollectionsCommentsAfterMoreLoadsThemFromTheFirstPage() {
        runBlocking {
            // UserSession is set only to send the seed comments. startSignedOut runs again below,
            // so the app is launched signed out.
            UserSession.current().user = Api().signIn("google-oskar")!!.data
            repeat(22) { Api().sendCommentCollection("col-medieval", "Note $it") }
        }
        AppHost.startSignedOut(server.url())
        val activity = AppHost.launch(bundleOf("collection_uuid" to "col-medieval"))
        val detail = { view(activity).findViewById<RecyclerView>(R.id.viewList).also { AppHost.layOut(it) } }
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment && AppHost.screen(activity).view?.let { AppHost.withText(detail(), "Note 21").isNotEmpty() } == true }
        AppHost.tap(AppHost.withText(detail(), "Note 21").single())
        val list = comments(activity, "Note 21")
        AppHost.layOut(list)
        AppHost.tap(list.findViewById(R.id.text_view_load_more))
        AppHost.idleUntil { list.adapter!!.itemCount == 22 }

        AppHost.layOut(list)
        // Tapping an author name opens their profile and leaves the comments screen on the back
        // stack.
        AppHost.tap(AppHost.withText(list, "Oskar Vale").first())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        comments(activity, "Note 21")
        // Page numbers of all comments requests, in order, parsed from the query string. A path
        // without page= makes toInt throw.
        val pages = { server.requests().map { it.path!! }.filter { it.startsWith("/v3/collection/col-medieval/comments") }
            .map { it.substringAfter("page=").substringBefore("&").toInt() } }
        // The last three requests must be page 1, page 2 from load more, and page 1 again after
        // going back. Waiting for four leaves room for one earlier comments request.
        AppHost.idleUntil { pages().size >= 4 }
        assertEquals(listOf(1, 2, 1), pages().takeLast(3))
    }

    @Test
    fun blockingHidesACommenterAndAReportOnACommentStoresItsDocument() {
        val activity = AppHost.launch()
        castleComments(activity)
        // Opens the block option for the author of Thanks!. The positive button below confirms it.
        commentMenu(activity, "Thanks!", R.id.menu_block)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { AppHost.withText(view(activity), "Thanks!").isEmpty() }
        assertTrue(AppHost.withText(view(activity), "Thanks!").isEmpty())
        // The blocked author is user 1.
        assertTrue(UserSession.isBlocked(1))

        // Reporting a comment opens the report screen.
        commentMenu(activity, "Great view from the tower!", R.id.menu_report)
        AppHost.idleUntil { AppHost.destination(activity) == R.id.ugcReportFragment }
        AppHost.tap(view(activity).findViewById(R.id.btn_submit))
        // Submitting with no reason chosen shows this dialog and stays on the screen.
        assertEquals("Please choose a reason.", alert().findViewById<TextView>(android.R.id.message)!!.text)
        alert().dismiss()
        AppHost.tap(view(activity).findViewById(R.id.btn_report_type))
        // The type picker is a DialogFragment among the report screen's child fragments. The test
        // waits for its dialog to show before reading its layout.
        AppHost.idleUntil { (AppHost.screen(activity).childFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.isShowing == true }
        val types = (AppHost.screen(activity).childFragmentManager.fragments.last() as DialogFragment).dialog!!.findViewById<LinearLayout>(R.id.layout_types)
        // Twelve report types are offered.
        assertEquals(12, types.childCount)
        AppHost.tap(AppHost.withText(types, "Spam").single())
        AppHost.tap(view(activity).findViewById(R.id.btn_submit))

        assertTrue(view(activity).findViewById<View>(R.id.layout_success_message).isShown)
        val report = FirebaseFirestore.getInstance().collection("ugc_report").documents.values.last()
        // The newest stored report must hold exactly these fields. created is removed before the
        // comparison.
        assertEquals(mapOf("uid" to "2", "item_id" to "31", "report_from" to "Mod item comment list", "type" to "Spam"), report - "created")
        AppHost.tap(view(activity).findViewById(R.id.text_view_ok))
        // OK leaves the report screen and returns to the comments, which still show the reported
        // comment.
        comments(activity, "Great view from the tower!")
    }
}
