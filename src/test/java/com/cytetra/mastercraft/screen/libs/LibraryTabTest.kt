/*
 * Exercises the Library tab and the screens it leads to: stored collections, creating a
 * collection, saved add-ons and deleting them, browsing public or one user's collections, and the
 * shared-collection preview activity. Data is fetched through Api from the per-test BackendServer
 * and written into the local repositories before launch, so the app finds it at start. libraryTab
 * lets startup settle, taps the tab and waits for its menu text. The tests then drive views
 * through AppHost helpers and assert on the UI and on what the repositories and files hold
 * afterward.
 */
package com.cytetra.mastercraft.screen.libs

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.cache.ItemFileRepository
import app.cache.ModItemRepository
import app.cache.ModCollectionRepository
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.toEntity
import com.cytetra.mastercraft.screen.talmeTro.preview.TalmeTroPreviewActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryTabTest {

    private val server = BackendServer().apply { start() }

    /**
     * Points the app at this test's server before every test.
     */
    @Before
    fun pointAtTheStandIn() = AppHost.pointAt(server.url())

    @After
    fun stop() = server.shutdown()

    /** Launches the app and taps the Library tab; its list. */
    private fun libraryTab(activity: FragmentActivity = AppHost.launch()): RecyclerView {
        // A predicate that is never true makes idleUntil simply run the app for 2,000 ms, so
        // startup work settles before the tab is tapped.
        AppHost.idleUntil(2_000) { false }
        AppHost.tap(activity.findViewById(R.id.navigation_tab_library))
        // Browse collections is a menu row, so seeing it means the list is bound.
        AppHost.idleUntil { activity.findViewById<RecyclerView>(R.id.list_item)?.let { AppHost.withText(it, "Browse collections").isNotEmpty() } == true }
        return activity.findViewById(R.id.list_item)
    }

    /**
     * The latest dialog as an AppCompat AlertDialog. The cast fails for any other kind of dialog.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun theTabShowsItsMenuAndTheStoredCollectionsWhichOpen() {
        // Fetches the collection and stores it as an entity, so the tab lists it among the user's
        // collections with no sign-in.
        runBlocking { ModCollectionRepository.getInstance().insert(Api().getCollectionDetail("col-medieval")!!.data!!.toEntity()) }
        val activity = AppHost.launch()
        val list = libraryTab(activity)
        AppHost.idleUntil { AppHost.withText(list, "Medieval Days").isNotEmpty() }

        // Each heading, each menu row and the collection's item count must appear exactly once.
        // The text doubles as the failure message.
        for (text in listOf("Library", "Create a collection", "Your add-ons", "Browse collections", "Your collections", "3 items"))
            assertEquals(text, 1, AppHost.withText(list, text).size)
        // The list ends with the collection: its rows are the six shown and the one ad slot among them, none past them.
        assertEquals(AppHost.contentRows(list) + 1, list.adapter!!.itemCount)
        AppHost.tap(AppHost.withText(list, "Medieval Days").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment }
    }

    @Test
    fun creatingACollectionSignsInFirstRefusesABlankNameAndStoresIt() {
        val activity = AppHost.launch()
        // Creating needs a user, so the tap opens login first, with this description.
        AppHost.tap(AppHost.withText(libraryTab(activity), "Create a collection").single())
        val login = AppHost.follow(activity)
        assertEquals("Sign in to create a collection.", login.findViewById<TextView>(R.id.text_view_description).text)
        AppHost.signInWithGoogle(activity, login, "google-oskar", "Oskar")
        // After sign-in the name dialog opens by itself.
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // Confirming with an empty name shows a toast and leaves the dialog open.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Please name the collection.", ShadowToast.getTextOfLatestToast())
        assertTrue(alert().isShowing)
        alert().findViewById<EditText>(R.id.edit_text_collection_name)!!.setText("Trip")
        // The checked public box is stored as hasPublic = true.
        alert().findViewById<CheckBox>(R.id.checkbox_public)!!.isChecked = true
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A created collection opens its detail straight away.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.collectionDetailFragment }

        // single fails unless exactly one stored collection is named Trip.
        val stored = runBlocking { ModCollectionRepository.getInstance().getAll() }.single { it.name == "Trip" }
        assertEquals("Trip" to true, stored.name to stored.hasPublic)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back returns to the tab, which must now list Trip.
        AppHost.idleUntil { activity.findViewById<RecyclerView>(R.id.list_item)?.let { AppHost.withText(it, "Trip").isNotEmpty() } == true }
    }

    @Test
    fun yourAddOnsListsTheSavedOnesAndDeletesTheSelected() {
        // External files directory, where each add-on's file is written under the local name given
        // to addItem.
        val files = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!
        runBlocking {
            listOf("mod-castle-map", "mod-knight-skin").forEach { uuid ->
                val item = Api().getItemDetail(uuid)!!.data!!.also { ModItemRepository.getInstance().addModItem(it) }
                ItemFileRepository.getInstance().addItem(uuid, item.files!![0].name, item.files!![0].path, "$uuid.mcworld")
                File(files, "$uuid.mcworld").writeText("world")
            }
        }
        val activity = AppHost.launch()
        AppHost.tap(AppHost.withText(libraryTab(activity), "Your add-ons").single())
        AppHost.idleUntil { activity.findViewById<RecyclerView>(R.id.list_item)?.let { AppHost.withText(it, "Knight Skin").isNotEmpty() } == true }
        val screen = AppHost.screen(activity).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.list_item)
        // Two saved add-ons give two rows.
        assertEquals(2, list.adapter!!.itemCount)

        // The long click goes to the text view's parent, which is the row.
        AppHost.withText(list, "Knight Skin").single().let { (it.parent as View).performLongClick() }
        AppHost.idleUntil { screen.findViewById<TextView>(R.id.text_view_selected_count).text == "1 selected" }
        AppHost.tap(screen.findViewById(R.id.image_view_delete_selected))
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { list.adapter!!.itemCount == 1 }

        // Deleting removes the selected add-on's file, its item and its file record. The other
        // add-on keeps all three.
        assertFalse(File(files, "mod-knight-skin.mcworld").exists())
        assertTrue(File(files, "mod-castle-map.mcworld").exists())
        assertEquals(listOf("Castle on the Cliff"), runBlocking { ModItemRepository.getInstance().getModItems() }.map { it.name })
        assertEquals(listOf("mod-castle-map"), runBlocking { ItemFileRepository.getInstance().getAllItems() }.map { it.bookUUID })
    }

    @Test
    fun holdingAnAddOnSelectsItAndOpensNothing() {
        runBlocking { ModItemRepository.getInstance().addModItem(Api().getItemDetail("mod-knight-skin")!!.data!!) }
        val activity = AppHost.launch()
        AppHost.tap(AppHost.withText(libraryTab(activity), "Your add-ons").single())
        AppHost.idleUntil { activity.findViewById<RecyclerView>(R.id.list_item)?.let { AppHost.withText(it, "Knight Skin").isNotEmpty() } == true }
        val screen = AppHost.screen(activity).requireView()

        // a finger held on the row past the long-press time, then lifted
        val row = AppHost.withText(screen.findViewById(R.id.list_item), "Knight Skin").single().parent as View
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Runs the main looper past the long-press timeout plus 200 ms while the finger is down,
        // so the long press fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        // The up event keeps the original down time. It must not count as a click that opens the
        // add-on.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Gives any navigation one second to happen before the test checks that nothing opened.
        AppHost.idleUntil(1_000) { false }

        assertEquals("1 selected", screen.findViewById<TextView>(R.id.text_view_selected_count).text)
        // Still on the add-ons list.
        assertEquals(R.id.libraryItemsFragment, AppHost.destination(activity))
    }

    @Test
    fun browsingListsThePublicCollectionsOrOneUsers() {
        val activity = AppHost.launch()
        AppHost.tap(AppHost.withText(libraryTab(activity), "Browse collections").single())
        AppHost.idleUntil { AppHost.screen(activity).view?.let { AppHost.withText(it, "Survival Kit").isNotEmpty() } == true }
        val list = AppHost.screen(activity).requireView().findViewById<RecyclerView>(R.id.item_list)
        // Two collection rows, as counted by AppHost.contentRows.
        assertEquals(2, AppHost.contentRows(list))
        assertEquals(1, AppHost.withText(list, "Medieval Days").size)

        // The author's name opens their profile. The wait below needs Survival Kit shown there.
        AppHost.tap(AppHost.withText(list, "Oskar Vale").single())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment && AppHost.withText(AppHost.screen(activity).requireView(), "Survival Kit").isNotEmpty() }
        // The collection label opens browsing again, this time for that user only.
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.text_view_label_collection_list))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.browsingCollectionsFragment && AppHost.screen(activity).view?.let { AppHost.withText(it, "Survival Kit").isNotEmpty() } == true }
        // Medieval Days is absent, and the request went to user 2's collections path, so the list
        // holds that user's collections alone.
        assertTrue(AppHost.withText(AppHost.screen(activity).requireView(), "Medieval Days").isEmpty())
        assertTrue(server.requests().any { it.path!!.startsWith("/v2/user/2/collections") })

        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.backButton))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.userProfileFragment }
    }

    @Test
    fun aSharedCollectionsLinkShowsItAndGetKeepsACopy() {
        AppHost.launch()
        // Builds the preview activity directly with a token extra. An unknown token shows this
        // dialog.
        val unknown = Robolectric.buildActivity(TalmeTroPreviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TalmeTroPreviewActivity::class.java).putExtra("token", "nothing-here")).setup().get()
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("No such collection", alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        unknown.finish()

        val preview = Robolectric.buildActivity(TalmeTroPreviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TalmeTroPreviewActivity::class.java).putExtra("token", "col-medieval")).setup().get()
        val list = preview.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays out again on each poll until an item row appears, then checks that the title and
        // author are shown too.
        AppHost.idleUntil { AppHost.layOut(list); AppHost.withText(list, "Pixel Textures").isNotEmpty() }
        assertTrue(AppHost.withText(list, "Medieval Days").isNotEmpty() && AppHost.withText(list, "Mira Stone").isNotEmpty())

        AppHost.tap(preview.findViewById(R.id.button_get))
        // Get stores the copy and finishes the activity, with this toast.
        AppHost.idleUntil { preview.isFinishing }
        assertEquals("Medieval Days is in your library now.", ShadowToast.getTextOfLatestToast())
        val copy = runBlocking { ModCollectionRepository.getInstance().getAll() }.single { it.name == "Medieval Days" && it.id == -1L }
        // The copy is stored with id -1, and its items keep the shared collection's three add-ons
        // in this order.
        assertEquals(listOf("mod-castle-map", "mod-knight-skin", "mod-pixel-textures"), copy.items!!.map { it.uuid })
    }
}
