/*
 * Drives the add-on detail screen end to end under Robolectric against a BackendServer, checking
 * what the views show, which requests the server recorded and which intents the activity started.
 * JUnit builds a fresh instance for every test, so each test gets its own server, whose URL
 * AppHost receives in the @Before hook and which is shut down in @After. Most tests first call
 * openFromHome, which taps a Home entry and returns the detail list only once the item and a
 * related add-on are bound. Waits poll a condition through AppHost.idleUntil, often calling
 * AppHost.layOut first so that rows added since the last pass get bound before the search.
 */
package com.cytetra.mastercraft.screen.lorroZo

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.cache.DataCacheRepository
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.imagePreview.ImagePreviewActivity
import com.cytetra.mastercraft.screen.mods.ModItemsFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class ModScreensTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun pointAtTheStandIn() = AppHost.pointAt(server.url())

    @After
    fun stop() = server.shutdown()

    /**
     * Looks up the list of whatever screen AppHost.screen reports as current, so it must be called
     * again after each navigation rather than kept.
     */
    private fun FragmentActivity.list(): RecyclerView = AppHost.screen(this).requireView().findViewById(R.id.viewList)

    /** Taps the add-on [name] in the Home banner and waits for its page with its related add-ons. */
    private fun openFromHome(activity: FragmentActivity, name: String): RecyclerView {
        // The Home list is found on the activity itself, because no detail screen is open yet.
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        // Waits for a bound row carrying the name; first() then picks one match when the name
        // appears more than once.
        AppHost.idleUntil { AppHost.withText(home, name).isNotEmpty() }
        AppHost.tap(AppHost.withText(home, name).first())
        // Both conditions must hold: the current screen is a LorroZoFragment and its list has
        // items; the ?: 0 keeps the check false while no adapter is set.
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && (activity.list().adapter?.itemCount ?: 0) > 0 }
        val detail = activity.list()
        // Related add-ons can be bound after the item's own rows, so each pass lays the list out
        // again before it searches for one of them.
        AppHost.idleUntil { AppHost.layOut(detail); AppHost.withText(detail, "Knight Skin").isNotEmpty() }
        return detail
    }

    @Test
    fun aHomeTapOpensTheItemWithItsCommentsAndRelatedAddOns() {
        val detail = openFromHome(AppHost.launch(), "Castle on the Cliff")

        // Each text must appear exactly once, so a row that is missing or shown twice fails; the
        // text itself is the assertion message, which names the failing entry.
        for (text in listOf("Castle on the Cliff", "A stone castle above the sea.", "Supported versions: 1.20", "Great view from the tower!", "Pixel Textures"))
            assertEquals(text, 1, AppHost.withText(detail, text).size)
    }

    @Test
    fun aCommentDeletedAtTheServerLeavesTheItemsCommentsOnAPull() {
        val activity = AppHost.launch()
        val detail = openFromHome(activity, "Castle on the Cliff")
        // Precondition: the comment is on screen before the server drops it.
        assertEquals(1, AppHost.withText(detail, "Thanks!").size)

        // Removes the comment on the server side only, so the screen can learn of it only through
        // a new fetch.
        server.deleteComment("item:mod-castle-map", 32)
        // Pulls the refresh layout of the current screen, which is the detail opened above.
        AppHost.pullToRefresh(AppHost.screen(activity).requireView().findViewById(R.id.refresh_layout))
        // Two requests to the comments path, the first load plus the refresh, show that the pull
        // reached the server.
        AppHost.idleUntil { server.requests().count { it.path!!.startsWith("/v3/item/mod-castle-map/comments") } == 2 }
        // The condition is always false, so this wait ends only at its 1_000 bound; that gives the
        // reply time to be applied and laid out before the checks.
        AppHost.idleUntil(1_000) { AppHost.layOut(detail); false }

        // After the refresh the deleted comment is gone while the remaining comment is still
        // listed, so the list was reloaded rather than emptied.
        assertEquals(0, AppHost.withText(detail, "Thanks!").size)
        assertEquals(1, AppHost.withText(detail, "Great view from the tower!").size)
    }

    @Test
    fun aSharedLinkOpensTheAddOn() {
        // Opens the app through a link whose target carries item_uuid=mod-castle-map, the same
        // item the other tests open from Home.
        val activity = AppHost.openLink("https://links.example/s1", "https://share.example/?id=101&item_uuid=mod-castle-map")
        // Waits for the detail screen and for the item's name in its list; neither is reached
        // through Home here.
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.withText(activity.list(), "Castle on the Cliff").isNotEmpty() }

        assertEquals(1, AppHost.withText(activity.list(), "Castle on the Cliff").size)
    }

    @Test
    fun relatedAuthorAndCommentsLeadToTheirRoutes() {
        val activity = AppHost.launch()
        // Goes back and waits until the detail is the current screen again, so the next step reads
        // the detail's list through activity.list().
        val back = { activity.onBackPressedDispatcher.onBackPressed(); AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment } }
        val detail = openFromHome(activity, "Castle on the Cliff")

        // Opens a related add-on; its description appearing in the new list shows that the tap led
        // to that add-on's own detail.
        AppHost.tap(AppHost.withText(detail, "More Tools").first())
        AppHost.idleUntil { AppHost.layOut(activity.list()); AppHost.withText(activity.list(), "Copper hammers and saws.").isNotEmpty() }
        back()
        // After going back the detail is laid out again before the author row is searched;
        // single() requires exactly one match.
        AppHost.idleUntil { AppHost.layOut(activity.list()); AppHost.withText(activity.list(), "Oskar Vale").isNotEmpty() }
        AppHost.tap(AppHost.withText(activity.list(), "Oskar Vale").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment }
        back()
        // The comment button sits inside a list row, so the list is laid out on every pass until
        // that row is bound.
        AppHost.idleUntil { AppHost.layOut(activity.list()); activity.list().findViewById<View>(R.id.commentButton) != null }
        AppHost.tap(activity.list().findViewById(R.id.commentButton))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.commentsFragment }
        assertEquals(R.id.commentsFragment, AppHost.destination(activity))
    }

    @Test
    fun likeAndUnlikeReachTheStandInAndTheCountFollows() {
        // Signs the google-oskar account in through Api and stores the user in the cache before
        // launch, so the app starts signed in; !! fails the test if sign-in returns nothing.
        runBlocking { DataCacheRepository.getInstance().setUser(Api().signIn("google-oskar")!!.data) }
        val activity = AppHost.launch()
        val detail = openFromHome(activity, "Castle on the Cliff")

        // The first tap likes the item: the POST must reach the server, and the count shown moves
        // from 12 to 13.
        AppHost.tap(detail.findViewById(R.id.likeButton))
        AppHost.idleUntil { server.requests().any { it.method == "POST" && it.path!!.endsWith("item/mod-castle-map/like") } }
        AppHost.layOut(detail)
        assertEquals("13", detail.findViewById<TextView>(R.id.likeCountText).text)
        // The server's own like count must match the one shown, so the screen is not just counting
        // locally.
        assertEquals(13, runBlocking { Api().getItemDetail("mod-castle-map")!!.data!!.likeNum })
        AppHost.idleUntil(500) { false }  // the item's saved copy settles

        // The second tap unlikes: a DELETE to the same path, and the count returns to 12.
        AppHost.tap(detail.findViewById(R.id.likeButton))
        AppHost.idleUntil { server.requests().any { it.method == "DELETE" && it.path!!.endsWith("item/mod-castle-map/like") } }
        AppHost.layOut(detail)
        assertEquals("12", detail.findViewById<TextView>(R.id.likeCountText).text)
    }

    @Test
    fun shareOffersTheItemsShortLink() {
        // The share link domain comes from these Remote Config defaults; the shared text must
        // contain a link on that domain.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("share_base_url" to "https://mastercraft.example/item", "share_link_domain" to "https://mastercraft.page.link"))
        val activity = AppHost.launch()
        val detail = openFromHome(activity, "Castle on the Cliff")

        AppHost.tap(detail.findViewById(R.id.shareButton))
        // Sharing starts a chooser, and the text sits in the intent that the chooser wraps under
        // EXTRA_INTENT.
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link must be on the configured domain and carry at least one word character of path;
        // the text is the assertion message so a failure shows it.
        assertTrue(text, Regex("https://mastercraft\\.page\\.link/\\w+").containsMatchIn(text))
    }

    @Test
    fun aPictureOpensThePreviewAtThatPicture() {
        val activity = AppHost.launch()
        val detail = openFromHome(activity, "Castle on the Cliff")

        // The picture strip is a RecyclerView nested inside the detail list.
        val pictures = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping position 1, the second picture, should open the preview at index 1 rather than
        // at the start.
        AppHost.tap(pictures.findViewHolderForAdapterPosition(1)!!.itemView)
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        // Robolectric records the started intent without running it, so the preview activity is
        // built here from that same intent.
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
        val pages = preview.findViewById<RecyclerView>(R.id.image_list)

        // The intent carries both picture names in order, the preview pages them all, and the
        // first visible page is the one that was tapped.
        assertEquals(listOf("castle-1.png", "castle-2.png"), intent.getStringArrayListExtra("urls"))
        assertEquals(2, pages.adapter!!.itemCount)
        assertEquals(1, (pages.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun theSecondOpenInTheGameAsksForARatingThatFallsBackToTheStorePage() {
        // Review-alert config read from Remote Config; with these values the test expects the
        // first open to pass without a prompt and the second to show the alert.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("app_review_alert_info" to """{"title":"Enjoying it?","message":"Rate us",
            "delay_num":1,"min_rev":5,"min_rev_rated":5,"check_on_current_version":false,"ok_label":"Rate","cancel_label":"Later"}"""))
        AppHost.installGame()
        // no add-on opened on this device yet (the process's database outlives a test class)
        runBlocking { DataCacheRepository.getInstance().deleteValue("item_open_count") }
        // Resets the count held by the current session as well, because clearing the cache alone
        // leaves that value in place.
        app.session.UserSession.current().setItemOpenCount(0)
        val activity = AppHost.launch()
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        // Goes Home, then the Servers category, then the chosen server, which opens its detail
        // with an OPEN button.
        AppHost.idleUntil { AppHost.withText(home, "Servers").isNotEmpty() }
        AppHost.tap(AppHost.withText(home, "Servers").first())
        AppHost.idleUntil { AppHost.withText(AppHost.screen(activity).requireView(), "Sky Islands Server").isNotEmpty() }
        AppHost.tap(AppHost.withText(AppHost.screen(activity).requireView(), "Sky Islands Server").first())
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.withText(activity.list(), "OPEN").isNotEmpty() }

        // The first OPEN starts the game with a URI that adds the server by name and address; the
        // URI is compared literally.
        AppHost.tap(AppHost.withText(activity.list(), "OPEN").single())
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("minecraft://?addExternalServer=Sky Islands Server|127.0.0.1:19132", shadowOf(activity).nextStartedActivity.data.toString())
        // Waits for the open count to reach 1, so the next tap is counted as the second open.
        AppHost.idleUntil { app.session.UserSession.current().itemOpens == 1 }
        AppHost.tap(AppHost.withText(activity.list(), "OPEN").single())
        // The as? cast keeps the check false while no dialog, or one of another kind, is the
        // latest.
        AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Rate us", alert.findViewById<TextView>(android.R.id.message)!!.text)
        // Accepts the prompt, then idles the main looper so the work queued by the click runs
        // before the activity is paused.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.launched.pause().resume()  // back at once from the review card
        // The store page is the fallback that opens after the quick return from the review card.
        assertEquals("https://play.google.com/store/apps/details?id=com.cytetra.mastercraft", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun aCategoryOpensItsListWhichPagesAndSorts() {
        val activity = AppHost.launch()
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { AppHost.withText(home, "Skins").isNotEmpty() }
        AppHost.tap(AppHost.withText(home, "Skins").first())
        // the first page laid out (the list's ad wrapper may still redraw it once)
        AppHost.idleUntil { (AppHost.screen(activity) as? ModItemsFragment)?.view?.findViewById<RecyclerView>(R.id.item_list)
            ?.let { AppHost.layOut(it); AppHost.contentRows(it) >= 20 && it.findViewHolderForAdapterPosition(0) != null } == true }
        // The screen and list are read again after the wait, from the ModItemsFragment that is now
        // current.
        val screen = AppHost.screen(activity).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.item_list)
        assertEquals("Skins", screen.findViewById<TextView>(R.id.title_view).text)
        assertEquals("Knight Skin", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.nameText).text)

        // Scrolling 100 pixels past a full first page loads the next page; exactly 22 rows means
        // that page added two more.
        list.scrollBy(0, 100)
        AppHost.idleUntil { AppHost.contentRows(list) >= 22 }
        assertEquals(22, AppHost.contentRows(list))

        AppHost.tap(screen.findViewById(R.id.btn_sort))
        // The sort picker is a child fragment of the current screen, found by its tag
        // "mods-sort-picker".
        AppHost.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() && AppHost.screen(activity).childFragmentManager.findFragmentByTag("mods-sort-picker") != null }
        val sheet = AppHost.screen(activity).childFragmentManager.findFragmentByTag("mods-sort-picker")!!.requireView()
        AppHost.tap(AppHost.withText(sheet, "Newest").single())
        // Choosing Newest reloads the list, and the wait ends when the first row becomes the
        // newest item.
        AppHost.idleUntil { AppHost.layOut(list); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.nameText)?.text == "Pets Addon" }
        // The sort label on the screen follows the chosen order.
        assertEquals("Newest", screen.findViewById<TextView>(R.id.sort_label).text)
    }
}
