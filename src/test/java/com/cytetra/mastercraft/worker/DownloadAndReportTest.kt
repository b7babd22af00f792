/*
 * Exercises the add-on detail screen under Robolectric against a BackendServer built per test
 * instance. It covers opening an item from Home, downloading its file, opening the result in the
 * game, cancelling, refusal of a file made for a newer app, and reporting the item. open finds an
 * item on Home by name, taps it and waits for LorroZoFragment to show a given install-button
 * label. labelsUntil records each distinct label the button shows until one starts with a prefix,
 * which is how the tests observe download progress. Outcomes are checked in the external files
 * directory, in ItemFileRepository, in the shadow NotificationManager and in the requests the
 * server recorded.
 */
package com.cytetra.mastercraft.worker

import android.app.NotificationManager
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cache.ItemFileRepository
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.lorroZo.LorroZoFragment
import com.cytetra.mastercraft.screen.reportItem.ReportItemActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class DownloadAndReportTest {

    private val server = BackendServer().apply { start() }
    /**
     * Downloaded add-ons are looked up by file name in this directory.
     */
    private val files get() = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!

    @Before
    fun pointAtTheStandIn() = AppHost.pointAt(server.url())

    @After
    fun stop() = server.shutdown()

    /**
     * The current screen's list, read from the fragment's view; open looks up Home's list on the
     * activity instead.
     */
    private fun FragmentActivity.list(): RecyclerView = AppHost.screen(this).requireView().findViewById(R.id.viewList)

    /** Opens [name] from Home and waits for its install button labelled [label]. */
    private fun open(activity: FragmentActivity, name: String, label: String): RecyclerView {
        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        // RecyclerView only creates row views during layout, so the list is laid out on every
        // check before the name is searched for.
        AppHost.idleUntil { AppHost.layOut(home); AppHost.withText(home, name).isNotEmpty() }
        AppHost.tap(AppHost.withText(home, name).first())
        // The wait covers both the screen and the label, so the returned list already holds the
        // filled-in detail rather than an empty one.
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.withText(activity.list(), label).isNotEmpty() }
        return activity.list()
    }

    /** The install button's labels from now until one starting with [until] shows. */
    private fun labelsUntil(list: RecyclerView, until: String): List<String> {
        val seen = mutableListOf<String>()
        // A longer limit than the other waits, because the server sends files at 8 KB per 500 ms,
        // about 16 KB/s, and a zip of over 64 KB therefore takes more than four seconds.
        AppHost.idleUntil(20_000) {
            AppHost.layOut(list)
            val label = list.findViewById<TextView>(R.id.text_view_label).text.toString()
            // Only changes are kept, so a label seen on many checks is recorded once; for example
            // DOWNLOAD (Knight), 12%, 25% and then OPEN each appear a single time.
            if (seen.lastOrNull() != label) seen += label
            label.startsWith(until)
        }
        return seen
    }

    /**
     * The cast throws if there is no latest dialog or it is not an AlertDialog.
     */
    private fun latestAlertMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun aDownloadShowsItsProgressEndsOnDiskAndItsNotificationOpensTheAddOn() {
        AppHost.installGame()
        val activity = AppHost.launch()
        val detail = open(activity, "Castle on the Cliff", "DOWNLOAD (Castle on the Cliff)")

        AppHost.tap(AppHost.withText(detail, "DOWNLOAD (Castle on the Cliff)").single())
        val labels = labelsUntil(detail, "OPEN")
        // At least one label must show a progress from 1% to 99% (one or two digits, no leading
        // zero), so a button that jumped straight to OPEN fails; the list of labels becomes the
        // failure message.
        assertTrue(labels.toString(), labels.any { Regex("DOWNLOAD \\(Castle on the Cliff\\) [1-9]\\d?%").matches(it) })
        // The file must exceed 64 * 1024 = 65,536 bytes, the size of the data entry in the
        // server's zip.
        assertTrue(File(files, "castle-on-the-cliff.mcworld").length() > 64 * 1024)
        // The repository must hold exactly one row for mod-castle-map, and it names the file
        // without a directory.
        assertEquals("castle-on-the-cliff.mcworld", runBlocking { ItemFileRepository.getInstance().getAllItems() }.single { it.bookUUID == "mod-castle-map" }.file)

        // single() requires that the download left exactly one notification.
        val done = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Download Completed \u2713", done.extras.getString("android.text"))
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { AppHost.screen(activity) !is LorroZoFragment }
        // Back has already left the detail screen, so reaching LorroZoFragment showing OPEN again
        // proves that the notification's intent opened it.
        AppHost.launched.newIntent(shadowOf(done.contentIntent).savedIntent)
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.withText(activity.list(), "OPEN (Castle on the Cliff)").isNotEmpty() }
    }

    @Test
    fun eachFinishedDownloadsNotificationOpensItsOwnAddOn() {
        AppHost.installGame()
        val activity = AppHost.launch()
        // Pairs of the Home name and the shorter label the button uses; for example, Knight Skin
        // shows DOWNLOAD (Knight).
        for ((name, label) in listOf("Castle on the Cliff" to "Castle on the Cliff", "Knight Skin" to "Knight")) {
            val detail = open(activity, name, "DOWNLOAD ($label)")
            AppHost.tap(AppHost.withText(detail, "DOWNLOAD ($label)").single())
            labelsUntil(detail, "OPEN")
            activity.onBackPressedDispatcher.onBackPressed()
            AppHost.idleUntil { AppHost.screen(activity) !is LorroZoFragment }
        }

        // Of the notifications from both downloads, Knight's is picked by this title, which it
        // still has after the download has finished.
        val knight = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString("android.title") == "Downloading Knight - Knight Skin" }
        AppHost.launched.newIntent(shadowOf(knight.contentIntent).savedIntent)
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment && AppHost.withText(activity.list(), "OPEN (Knight)").isNotEmpty() }
        // Exactly one OPEN (Knight) must show, proving the notification opened Knight's screen
        // rather than the castle's.
        assertEquals(listOf("OPEN (Knight)"), AppHost.withText(activity.list(), "OPEN (Knight)").map { it.text.toString() })
    }

    @Test
    fun aZipBecomesTheNamedPackThatOpensInTheGame() {
        AppHost.installGame()
        val activity = AppHost.launch()
        val detail = open(activity, "Pixel Textures", "DOWNLOAD (Pixel Textures)")

        AppHost.tap(AppHost.withText(detail, "DOWNLOAD (Pixel Textures)").single())
        labelsUntil(detail, "OPEN")
        // the archive holds the add-on's folder with a plain file beside it; the pack is the folder's content
        assertEquals(listOf("manifest.json", "data/world.bin"), ZipFile(File(files, "pixel-textures.mcpack")).use { z -> z.entries().toList().map { it.name } })

        AppHost.tap(AppHost.withText(detail, "OPEN (Pixel Textures)").single())
        // Tapping OPEN must start an activity; the test waits until Robolectric has recorded one
        // and then takes it.
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.mojang.minecraftpe", intent.`package`)
        // The pack is handed to the game as a content URI under the app's provider, with the
        // game's package as the target.
        assertEquals("content://com.cytetra.mastercraft.provider/add-ons/pixel-textures.mcpack", intent.data.toString())
    }

    @Test
    fun withoutTheGameTheButtonSaysSoAndDownloadsNothing() {
        val activity = AppHost.launch()
        val detail = open(activity, "Castle on the Cliff", "DOWNLOAD (Castle on the Cliff)")

        AppHost.tap(AppHost.withText(detail, "DOWNLOAD (Castle on the Cliff)").single())
        // With no game installed, tapping DOWNLOAD must show this alert instead of starting a
        // download.
        AppHost.idleUntil { latestAlertMessage() == "The game is not installed on this device. Install it to open the add-on." }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // No recorded request may contain files/, the server's download route, which proves
        // nothing was fetched.
        assertFalse(server.requests().any { it.path!!.contains("files/") })
    }

    @Test
    fun theButtonsEndIconCancelsARunningDownload() {
        AppHost.installGame()
        val activity = AppHost.launch()
        val detail = open(activity, "Knight Skin", "DOWNLOAD (Knight)")

        AppHost.tap(AppHost.withText(detail, "DOWNLOAD (Knight)").single())
        // Waits for a progress label between 1% and 99%, so the cancel tap lands while the
        // download is running.
        AppHost.idleUntil { AppHost.layOut(detail); Regex(".* [1-9]\\d?%").matches(detail.findViewById<TextView>(R.id.text_view_label).text) }
        // While a download runs, the label's end icon is the cancel control.
        AppHost.tap(detail.findViewById(R.id.image_view_icon))
        // The download's work is tagged download:<uuid>; isFinished is true for cancelled work as
        // well as for work that succeeded or failed.
        AppHost.idleUntil { androidx.work.WorkManager.getInstance(activity).getWorkInfosByTag("download:mod-knight-skin").get().single().state.isFinished }
        AppHost.idleUntil(3_000) { false }  // as long again as the rest of the download takes
        AppHost.layOut(detail)
        // After the wait, the button must be back to DOWNLOAD, with neither a file nor a
        // repository row left for mod-knight-skin.
        assertEquals("DOWNLOAD (Knight)", detail.findViewById<TextView>(R.id.text_view_label).text.toString())
        assertFalse(File(files, "knight.mcpack").exists())
        assertTrue(runBlocking { ItemFileRepository.getInstance().getAllItems() }.none { it.bookUUID == "mod-knight-skin" })
    }

    @Test
    fun aFileForANewerAppAsksForTheUpdate() {
        AppHost.installGame()
        val activity = AppHost.launch()
        val detail = open(activity, "Pets Addon", "DOWNLOAD (Pets)")

        AppHost.tap(AppHost.withText(detail, "DOWNLOAD (Pets)").single())
        // Pets Addon must be refused as made for a newer app; the test waits for any AlertDialog
        // to show and then checks its text.
        AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("Please update to latest version to download and enjoy this item. Update now!", latestAlertMessage())
    }

    @Test
    fun aReportNeedsItsTextIsRefusedSignedOutAndReachesTheStandInWithTheChosenType() {
        // Unlike the other tests, this one starts signed out, passing the server URL along as
        // well.
        AppHost.startSignedOut(server.url())
        val activity = AppHost.launch()
        open(activity, "Castle on the Cliff", "DOWNLOAD (Castle on the Cliff)")
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.btn_report))
        // The report screen is a separate activity, and the item's name must carry over to it.
        val report = AppHost.follow(activity) as ReportItemActivity
        assertEquals("Castle on the Cliff", report.findViewById<TextView>(R.id.textViewItemName).text)

        AppHost.tap(report.findViewById(R.id.text_view_report_item_type))
        // The type picker is a fragment of the report activity, and an entry can only be tapped
        // once its view exists, hence the wait.
        AppHost.idleUntil { report.supportFragmentManager.fragments.any { it.view != null } }
        // Choosing Spam here must later appear in the request body as type 2.
        AppHost.tap(AppHost.withText(report.supportFragmentManager.fragments.single().requireView(), "Spam").single())
        AppHost.tap(report.findViewById(R.id.btn_submit))
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Submitting without text must be refused with this alert.
        assertEquals("Please describe the problem.", latestAlertMessage())

        report.findViewById<TextView>(R.id.editTextReportMessage).text = "Same as another map"
        AppHost.tap(report.findViewById(R.id.btn_submit))
        // With text but signed out, the submit must end in Sign in required, the same text as the
        // server's 401 for calls that need a user.
        AppHost.idleUntil { latestAlertMessage() == "Sign in required" }
        assertEquals("Sign in required", latestAlertMessage())
        // After signing in, the same open screen is submitted again without being reopened.
        AppHost.signInAs("google-oskar")
        AppHost.tap(report.findViewById(R.id.btn_submit))
        AppHost.idleUntil { report.findViewById<android.view.View>(R.id.layout_success_message).isShown }
        // Reads the last request sent to the item's report path; its JSON must carry type 2 and
        // the typed text.
        val sent = server.requests().last { it.path!!.endsWith("item/mod-castle-map/report") }.body.readUtf8()
        assertTrue(sent, sent.contains("\"type\":2") && sent.contains("Same as another map"))
    }
}
