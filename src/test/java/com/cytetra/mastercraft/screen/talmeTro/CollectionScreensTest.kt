/*
 * Robolectric tests drive the collection screens end to end against a local BackendServer. They
 * cover opening a collection from home, from launch arguments or by a numeric id; liking, sharing
 * and copying it; and creating, renaming, editing, filling and deleting one's own collection.
 * Helpers wait through AppHost.idleUntil and then read views by id or by text. Checks compare the
 * screen, what ModCollectionRepository stores (through stored) and the body of the last matching
 * request the server recorded (through sent). createTrip signs in on the way and is the starting
 * point of every owner test, and edit builds on detail.
 */
package com.cytetra.mastercraft.screen.talmeTro

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.cache.ModItemRepository
import app.cache.ModCollectionRepository
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
class CollectionScreensTest {

    private val server = BackendServer().apply { start() }

    /** Each test starts signed out, with no collection on the device (the process's database outlives a test). */
    @Before
    fun startFresh() = runBlocking {
        // Each test starts signed out, with AppHost aimed at this test's own server URL.
        AppHost.startSignedOut(server.url())
        ModCollectionRepository.getInstance().getAll().forEach { ModCollectionRepository.getInstance().delete(it.cache_id) }
    }

    @After
    fun stop() = server.shutdown()

    private fun view(activity: FragmentActivity) = AppHost.screen(activity).requireView()

    /** The detail's list, laid out whole, once it shows [text]. */
    private fun detail(activity: FragmentActivity, text: String = "Add-ons"): RecyclerView {
        // A missing screen view or list makes the safe-call chain yield null, which counts as not
        // ready rather than throwing. The list is laid out on every poll so that rows bound since
        // the last poll can be matched.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment && AppHost.screen(activity).view?.findViewById<RecyclerView>(R.id.viewList)
            ?.let { AppHost.layOut(it); AppHost.withText(it, text).isNotEmpty() } == true }
        // Checks again outside the wait, using the text as the failure message.
        return view(activity).findViewById<RecyclerView>(R.id.viewList).also { assertTrue(text, AppHost.withText(it, text).isNotEmpty()) }
    }

    /**
     * Takes whatever dialog opened last, so callers first wait for it to show.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Presses the positive button of the latest dialog.
     */
    private fun confirm() = alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Goes through the dispatcher, so any registered back callbacks run, just as they do for a
     * real back press.
     */
    private fun back(activity: FragmentActivity) = activity.onBackPressedDispatcher.onBackPressed()

    /** Taps the detail's "more" button; the options sheet's view. */
    private fun options(activity: FragmentActivity): View {
        AppHost.tap(view(activity).findViewById(R.id.btn_more_options))
        // The sheet is ready once the last child fragment is a DialogFragment whose dialog is
        // showing.
        AppHost.idleUntil { (AppHost.screen(activity).childFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.isShowing == true }
        // The sheet's views sit in the dialog's own window rather than in the screen's view tree,
        // so its decorView is returned.
        return (AppHost.screen(activity).childFragmentManager.fragments.last() as DialogFragment).dialog!!.window!!.decorView
    }

    /**
     * Reads the repository fresh on each call, so it can serve as a wait condition. It yields null
     * when no collection has that name and throws when more than one does.
     */
    private fun stored(name: String) = runBlocking { ModCollectionRepository.getInstance().getAll() }.singleOrNull { it.name == name }

    /**
     * Matches both method and path exactly and takes the latest match; it returns null while none
     * exists, which tests poll on. Reading a clone leaves the recorded body readable for later
     * calls.
     */
    private fun sent(method: String, path: String) = server.requests().lastOrNull { it.method == method && it.path == path }?.body?.clone()?.readUtf8()

    /** Mira creates the collection "Trip" in the Library tab, signing in on the way; its detail. */
    private fun createTrip(activity: FragmentActivity, public: Boolean): RecyclerView {
        // Lets the app run for two seconds before the Library tab is tapped.
        AppHost.idleUntil(2_000) { false }
        AppHost.tap(activity.findViewById(R.id.navigation_tab_library))
        AppHost.idleUntil { activity.findViewById<RecyclerView>(R.id.list_item)?.let { AppHost.withText(it, "Create a collection").isNotEmpty() } == true }
        AppHost.tap(AppHost.withText(activity.findViewById(R.id.list_item), "Create a collection").single())
        // Creating requires a signed-in user, so the tap leads to sign-in first. The name dialog
        // shows only after signInWithGoogle completes.
        val login = AppHost.follow(activity)
        AppHost.signInWithGoogle(activity, login, "google-mira", "Mira")
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        alert().findViewById<EditText>(R.id.edit_text_collection_name)!!.setText("Trip")
        // The tests pass public = true when they go on to save items to the server, and false when
        // they expect the collection to stay local.
        alert().findViewById<CheckBox>(R.id.checkbox_public)!!.isChecked = public
        confirm()
        return detail(activity)
    }

    /** Types [text] into [field] of the editor behind the detail's [button], saves it into the stored copy, and goes back to the detail showing it. */
    private fun edit(activity: FragmentActivity, button: Int, field: Int, text: String, stored: () -> String?) {
        AppHost.tap(detail(activity).findViewById(button))
        AppHost.idleUntil { AppHost.screen(activity).view?.findViewById<EditText>(field) != null }
        view(activity).findViewById<EditText>(field).setText(text)
        AppHost.tap(view(activity).findViewById(R.id.btn_submit))
        // The lambda re-reads the stored collection, so the wait ends only once the save has
        // reached the repository.
        AppHost.idleUntil { stored() == text }
        assertEquals(text, stored())
        AppHost.tap(view(activity).findViewById(R.id.image_view_back))
        // Returns through the editor's own back button, then waits until the detail shows the new
        // text.
        detail(activity, text)
    }

    /** In the picker opened from the detail, taps "+" on the row [name] of the current tab. */
    private fun pick(activity: FragmentActivity, name: String) {
        AppHost.idleUntil { AppHost.withText(view(activity), name).isNotEmpty() }
        var row: View = AppHost.withText(view(activity), name).single()
        // Walks up from the matched text view to the first ancestor that holds the pick button,
        // which is that result's row.
        while (row.findViewById<View>(R.id.mmc_iv_pick) == null) row = row.parent as View
        AppHost.tap(row.findViewById(R.id.mmc_iv_pick))
        // Gives the pick a moment to settle before the next action.
        AppHost.idleUntil(300) { false }
    }

    @Test
    fun aCollectionFromHomeShowsItsPartsFromTheStandIn() {
        val activity = AppHost.launch()
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        // The list is laid out inside the condition so that rows bound between polls are found.
        AppHost.idleUntil { AppHost.layOut(home); AppHost.withText(home, "Medieval Days").isNotEmpty() }
        AppHost.tap(AppHost.withText(home, "Medieval Days").first())
        val list = detail(activity, "Pixel Textures")

        for (text in listOf("Medieval Days", "by Mira Stone", "Castle on the Cliff", "Knight Skin", "Castles, knights and old textures.", "medieval", "Be the first to comment"))
            // Each text must appear exactly once, so duplicated rows would fail too.
            assertEquals(text, 1, AppHost.withText(list, text).size)
        // Expected values in order: like 4, tv_hate 2, tv_share 9 and tv_comment 3.
        assertEquals(listOf("4", "2", "9", "3"), listOf(R.id.tv_like, R.id.tv_hate, R.id.tv_share, R.id.tv_comment).map { list.findViewById<TextView>(it).text.toString() })
        AppHost.tap(AppHost.withText(list, "Knight Skin").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modDetailFragment }
    }

    @Test
    fun aCommentDeletedAtTheServerLeavesTheCollectionsCommentsOnAPull() {
        AppHost.signInAs("google-oskar")
        // Posts two comments through Api as the signed-in account and keeps their ids, so one can
        // be removed at the server.
        val ids = runBlocking { listOf("Lovely castles.", "Where is the dragon?").map { Api().sendCommentCollection("col-medieval", it)!!.data!!.id } }
        val activity = AppHost.launch(bundleOf("collection_uuid" to "col-medieval"))
        detail(activity, "Where is the dragon?")

        server.deleteComment("collection:col-medieval", ids[1])
        AppHost.pullToRefresh(view(activity).findViewById(R.id.swipe_refresh))
        // The first comments request came from opening the detail. A second one proves the pull
        // reloaded them.
        AppHost.idleUntil { server.requests().count { it.path!!.startsWith("/v3/collection/col-medieval/comments") } == 2 }
        val list = detail(activity, "Lovely castles.")
        // Keeps laying the list out for a second so that a lingering row would be counted below.
        AppHost.idleUntil(1_000) { AppHost.layOut(list); false }

        assertEquals(0, AppHost.withText(list, "Where is the dragon?").size)
        assertEquals(1, AppHost.withText(list, "Lovely castles.").size)
    }

    @Test
    fun likeShareAndGetReachTheStandInAndTheCopyLandsInTheLibrary() {
        // These defaults supply the link domain that the shared text is checked against further
        // down.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("share_base_url" to "https://mastercraft.example/item", "share_link_domain" to "https://mastercraft.page.link"))
        val activity = AppHost.launch(bundleOf("collection_uuid" to "col-medieval"))
        // Liking needs sign-in. After signing in the like is posted, and the shown count goes from
        // 4 to 5.
        AppHost.tap(detail(activity).findViewById(R.id.layout_like))
        val login = AppHost.follow(activity)
        AppHost.signInWithGoogle(activity, login, "google-oskar", "Oskar")
        AppHost.idleUntil { sent("POST", "/v3/collection/col-medieval/like") != null }
        assertEquals("5", detail(activity).findViewById<TextView>(R.id.tv_like).text)

        AppHost.tap(detail(activity).findViewById(R.id.layout_hate))
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The started intent wraps another intent in EXTRA_INTENT, and that inner intent's
        // EXTRA_TEXT carries the link.
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, Regex("https://mastercraft\\.page\\.link/\\w+").containsMatchIn(text))

        AppHost.tap(detail(activity).findViewById(R.id.layout_share))
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming the dialog from layout_share posts the clone request and stores a local copy
        // under the same name.
        confirm()
        AppHost.idleUntil { sent("POST", "/v3/collection/col-medieval/clone") != null }
        val copy = stored("Medieval Days")!!
        // The local copy keeps all 3 items, is not public, its createdBy id is 2 and its uuid is
        // the empty string.
        assertEquals(listOf(2L, "", false, 3), listOf(copy.createdBy?.id, copy.uuid, copy.hasPublic, copy.items?.size))
        val standIn = runBlocking { Api().getCollectionDetail("col-medieval")!!.data!! }
        // The server's counters after the taps above: likeNum 5, shareNum 3 and getNum 10.
        assertEquals(listOf(5, 3, 10), listOf(standIn.likeNum, standIn.shareNum, standIn.getNum))

        // Someone else's collection offers only the report, which leads to its route.
        val sheet = options(activity)
        // Filters the five options down to those shown. A viewer who is not the owner sees only
        // report.
        assertEquals(listOf(R.id.option_report), listOf(R.id.option_add_item, R.id.option_rename, R.id.option_public_state, R.id.option_delete, R.id.option_report)
            .filter { sheet.findViewById<View>(it).isShown })
        AppHost.tap(sheet.findViewById(R.id.option_report))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.ugcReportFragment }
    }

    @Test
    fun theOwnerRenamesEditsDescriptionAndTagsAndMakesAPrivateCollectionPublic() {
        val activity = AppHost.launch()
        createTrip(activity, public = false)
        AppHost.tap(options(activity).findViewById(R.id.option_rename))
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        alert().findViewById<EditText>(R.id.edit_text_collection_name)!!.setText(" ")
        confirm()
        // A name of a single space is rejected with this toast. The same dialog stays open, so its
        // field is set again below.
        assertEquals("Please name the collection.", ShadowToast.getTextOfLatestToast())
        alert().findViewById<EditText>(R.id.edit_text_collection_name)!!.setText("Road Trip")
        confirm()
        detail(activity, "Road Trip")

        edit(activity, R.id.btn_edit_collection_description, R.id.edit_text_description, "Sunny places.") { stored("Road Trip")?.description }
        edit(activity, R.id.btn_edit, R.id.edit_text_tags, "summer") { stored("Road Trip")?.tags }
        // A private collection stays on the device; made public, it is created at the stand-in whole.
        assertTrue(server.requests().none { it.path!!.startsWith("/v3/collection") })

        AppHost.tap(options(activity).findViewById(R.id.option_public_state))
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Make the collection public? Everyone can see it.", alert().findViewById<TextView>(android.R.id.message)!!.text)
        confirm()
        // Making the collection public creates it at the server, and the stored copy then gains a
        // non-blank uuid.
        AppHost.idleUntil { stored("Road Trip")?.uuid?.isNotBlank() == true }
        val created = sent("POST", "/v3/collection")!!
        // Each field must appear in the JSON body of the create request.
        for (part in listOf("\"name\":\"Road Trip\"", "\"description\":\"Sunny places.\"", "\"tags\":\"summer\"", "\"has_public\":true")) assertTrue(created, part in created)
        assertEquals(true, stored("Road Trip")!!.hasPublic)
    }

    @Test
    fun thePickerAddsAddOnsFromTheDeviceAndTheSearchAndSavesThePublicCollectionAtTheStandIn() {
        // Stores the item in ModItemRepository with a file set before launch, so the picker's
        // first tab can list it.
        runBlocking { ModItemRepository.getInstance().addModItem(Api().getItemDetail("mod-castle-map")!!.data!!.also { it.file = "castle.mcworld" }) }
        val activity = AppHost.launch()
        AppHost.tap(createTrip(activity, public = true).findViewById(R.id.btn_add))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modItemPickerFragment }
        pick(activity, "Castle on the Cliff")
        // Tab 1 holds the picker's search field.
        view(activity).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppHost.idleUntil { view(activity).findViewById<View>(R.id.edit_text_search)?.isShown == true }
        view(activity).findViewById<EditText>(R.id.edit_text_search).apply { setText("knight") }.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        pick(activity, "Knight Skin")
        AppHost.tap(view(activity).findViewById(R.id.btn_submit))
        AppHost.idleUntil { stored("Trip")?.uuid?.isNotBlank() == true }

        // The add-ons are stored in this order, and the create request below lists their ids in
        // the same order.
        assertEquals(listOf("Knight Skin", "Castle on the Cliff"), stored("Trip")!!.items!!.map { it.name })
        assertTrue(sent("POST", "/v3/collection")!!.contains("\"data\":[\"mod-knight-skin\",\"mod-castle-map\"]"))
        back(activity)
        // Going back reloads the detail, which then fetches the collection by its new uuid.
        AppHost.idleUntil { server.requests().any { it.path == "/v3/collection/${stored("Trip")!!.uuid}" } }
        assertEquals("2", detail(activity, "Knight Skin").findViewById<TextView>(R.id.tv_comment).text)
    }

    @Test
    fun thePickersSearchListShowsANarrowerAndThenAWiderSearchsResults() {
        val activity = AppHost.launch()
        AppHost.tap(createTrip(activity, public = true).findViewById(R.id.btn_add))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modItemPickerFragment }
        view(activity).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppHost.idleUntil { view(activity).findViewById<View>(R.id.edit_text_search)?.isShown == true }
        // These are lambdas, so the list is looked up and laid out again on each call. shown
        // counts the rows that carry a name.
        val list = { view(activity).findViewById<RecyclerView>(R.id.list_item).also { AppHost.layOut(it) } }
        val shown = { name: String -> AppHost.withText(list(), name).size }
        // Counts the search requests so far, fires the search, waits for one more request, and
        // then waits a further second so the list can update.
        val search = { word: String ->
            val before = server.requests().count { it.path!!.startsWith("/v3/items/search") }
            view(activity).findViewById<EditText>(R.id.edit_text_search).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            AppHost.idleUntil { server.requests().count { it.path!!.startsWith("/v3/items/search") } > before }
            AppHost.idleUntil(1_000) { false }
        }

        search("pixel")
        assertEquals(listOf(1, 1, 1), listOf("Pixel Textures", "Pixel Hero 1", "Pixel Hero 21").map(shown))
        // The narrower search leaves out rows of the shown results: they go.
        search("pixel hero")
        // "Pixel Textures" does not match "pixel hero", so its row goes while the two hero rows
        // stay.
        assertEquals(listOf(0, 1, 1), listOf("Pixel Textures", "Pixel Hero 1", "Pixel Hero 21").map(shown))
        // The wider one brings a row back at the top: the rows below it stay.
        search("pixel")
        // The wider search brings "Pixel Textures" back and keeps the other two rows, each still
        // shown once.
        assertEquals(listOf(1, 1, 1), listOf("Pixel Textures", "Pixel Hero 1", "Pixel Hero 21").map(shown))
    }

    @Test
    fun theOwnerRemovesAnAddOnFromAllItemsThenDeletesTheCollection() {
        val activity = AppHost.launch()
        // Both items go into ModItemRepository with file names so the picker can list them.
        runBlocking { listOf("mod-castle-map", "mod-knight-skin").forEach { ModItemRepository.getInstance().addModItem(Api().getItemDetail(it)!!.data!!.also { m -> m.file = "$it.mcworld" }) } }
        AppHost.tap(createTrip(activity, public = true).findViewById(R.id.btn_add))
        pick(activity, "Castle on the Cliff")
        pick(activity, "Knight Skin")
        AppHost.tap(view(activity).findViewById(R.id.btn_submit))
        AppHost.idleUntil { stored("Trip")?.uuid?.isNotBlank() == true }
        val uuid = stored("Trip")!!.uuid
        back(activity)

        AppHost.tap(detail(activity, "Knight Skin").findViewById(R.id.btn_open_all_item))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modItemsInCollectionFragment && AppHost.withText(view(activity), "Castle on the Cliff").isNotEmpty() }
        var row: View = AppHost.withText(view(activity), "Castle on the Cliff").single()
        // Climbs to the first long-clickable ancestor, since the long click on a row starts
        // selection.
        while (!row.isLongClickable) row = row.parent as View
        row.performLongClick()
        AppHost.idleUntil { view(activity).findViewById<TextView>(R.id.title_selected_count).text == "1 selected" }
        AppHost.tap(view(activity).findViewById(R.id.image_view_delete_selected))
        assertEquals("Remove 1 add-on from the collection?", alert().findViewById<TextView>(android.R.id.message)!!.text)
        confirm()
        // Waits for both the local removal and the PUT, whose body must then list only the
        // remaining add-on.
        AppHost.idleUntil { stored("Trip")?.items?.size == 1 && sent("PUT", "/v3/collection/$uuid") != null }
        assertTrue(sent("PUT", "/v3/collection/$uuid")!!.contains("\"data\":[\"mod-knight-skin\"]"))
        AppHost.tap(AppHost.withText(view(activity), "Knight Skin").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modDetailFragment }
        back(activity)
        AppHost.idleUntil { AppHost.destination(activity) == R.id.modItemsInCollectionFragment }
        back(activity)

        detail(activity)
        AppHost.tap(options(activity).findViewById(R.id.option_delete))
        assertEquals("Delete Trip?", alert().findViewById<TextView>(android.R.id.message)!!.text)
        confirm()
        // Deleting returns to the main screen. The collection is gone locally, and the last
        // request to its path is a DELETE.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }
        assertEquals(null, stored("Trip"))
        assertEquals("DELETE", server.requests().last { it.path == "/v3/collection/$uuid" }.method)
    }

    @Test
    fun aNotificationOpensTheCollectionByItsIntIdAndEmptyOrPrivateOnesRefuseLikeAndGet() {
        // Opens the collection by the numeric id 12 rather than by uuid.
        val activity = AppHost.launch(bundleOf("collection_id" to 12))
        assertEquals(1, AppHost.withText(detail(activity, "Pets Addon"), "Survival Kit").size)
        // Drives the first launched activity to destroyed before a second one is launched.
        AppHost.launched.pause().stop().destroy()

        val own = AppHost.launch()
        // A new private collection holds no items: tapping like shows the empty toast, and tapping
        // layout_share shows the private toast.
        AppHost.tap(createTrip(own, public = false).findViewById(R.id.layout_like))
        assertEquals("The collection is empty.", ShadowToast.getTextOfLatestToast())
        AppHost.tap(detail(own).findViewById(R.id.layout_share))
        assertEquals("The collection is private. Make it public first.", ShadowToast.getTextOfLatestToast())
    }
}
