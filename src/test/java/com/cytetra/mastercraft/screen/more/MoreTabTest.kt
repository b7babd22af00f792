/*
 * Tests the More tab and the screens it leads to: sign-in state, share, help and terms links, the
 * promotion banner, profile editing, the support chat and its unread badges, the support worker,
 * feedback, and the rate sheet. Before each test the app is reset to signed out against a fresh
 * BackendServer, and three Remote Config keys default to empty, so a test that needs a share URL,
 * help URL or promotion sets them itself. Tests follow a tap, wait and assert pattern; results are
 * read from started intents, dialogs, toasts, navigation destinations, session and cache state,
 * and what the server returns through Api.
 */
package com.cytetra.mastercraft.screen.more

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.api.Api
import app.cache.AppPreferences
import app.cache.DataCacheRepository
import app.screen.main.ConversationMessages
import app.session.UserSession
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.feedback.FeedbackActivity
import com.cytetra.mastercraft.screen.login.LoginActivity
import com.cytetra.mastercraft.screen.rate.RateBottomSheet
import com.cytetra.mastercraft.worker.SupportConversationWorker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MoreTabTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun startSignedOut() {
        // Resets the app to signed out and points it at this test's server.
        AppHost.startSignedOut(server.url())
        // Empty defaults keep values set by an earlier test from showing up in this one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("in_app" to "", "q_and_a_url" to "", "share_url" to ""))
    }

    @After
    fun stop() = server.shutdown()

    /** Launches the app and taps the More tab; the tab's view. */
    private fun moreTab() = AppHost.openTab(R.id.navigation_tab_more, R.id.btn_contact_us)

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a hidden
     * parent also counts as not shown.
     */
    private fun shown(screen: View, id: Int) = screen.findViewById<View>(id).isShown

    /** The intent the chooser the app started last offers. */
    @Suppress("DEPRECATION")
    private fun chosen(activity: Activity): Intent = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    /**
     * Reads the message of the newest dialog; the cast fails if that dialog is not an AlertDialog.
     */
    private fun alertText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun signedOutTheTabOffersSignInItsLinksOpenAndThePromotionHidesOnceInstalled() {
        // The promotion's package_name is what the end of this test installs to hide the banner.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("share_url" to "https://share.example/app", "q_and_a_url" to "https://help.example/qa",
            "in_app" to """{"image":"","title":"Block Builder","description":"Build more","submitBtn":"Get","url":"https://store.example/builder","package_name":"com.example.builder"}"""))
        val (activity, screen) = moreTab()
        // Signed out, sign-in is offered, while sign-out and the avatar are hidden.
        assertTrue(shown(screen, R.id.btn_sign_in))
        assertFalse(shown(screen, R.id.btn_logout))
        assertFalse(shown(screen, R.id.image_view_avatar))

        AppHost.tap(screen.findViewById(R.id.btn_share))
        // The share text is a fixed prefix followed by the configured share_url.
        assertEquals("Found on MasterCraft: https://share.example/app", chosen(activity).getStringExtra(Intent.EXTRA_TEXT))
        AppHost.tap(screen.findViewById(R.id.btn_feedback))
        // Feedback opens an email chooser addressed through EXTRA_EMAIL.
        assertEquals(listOf("help@mail.devteam.example"), chosen(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        AppHost.tap(screen.findViewById(R.id.btn_q_and_a))
        // Help and terms open their URLs directly, with no chooser.
        assertEquals("https://help.example/qa", shadowOf(activity).nextStartedActivity.dataString)
        AppHost.tap(screen.findViewById(R.id.btn_terms))
        assertEquals("https://terms.example/terms_of_use.html", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(1, AppHost.withText(screen, "Block Builder").size)
        // The promotion's button opens the URL taken from the in_app config.
        AppHost.tap(AppHost.withText(screen, "Get").single())
        assertEquals("https://store.example/builder", shadowOf(activity).nextStartedActivity.dataString)

        AppHost.tap(screen.findViewById(R.id.btn_sign_in))
        // follow yields the activity the tap started; the login_action extra tells that screen
        // what to do after sign-in.
        val login = AppHost.follow(activity)
        assertEquals("REQUEST_UPDATE_PROFILE_IF_NEED", login.intent.getStringExtra("login_action"))

        // Installs a package with the promotion's package_name, so the banner should hide.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.example.builder" })
        // Leaving the tab and coming back lets the tab render again, which is when the installed
        // package is seen.
        AppHost.tap(activity.findViewById(R.id.navigation_tab_home))
        AppHost.idleUntil { activity.findViewById<View>(R.id.btn_contact_us)?.isShown != true }
        AppHost.tap(activity.findViewById(R.id.navigation_tab_more))
        // Searches the whole window, so the banner counts as gone only if it shows nowhere.
        val banner = { AppHost.withText(activity.window.decorView, "Block Builder") }
        // Waits for the tab to be back and the banner to be absent together, so the checks below
        // see the re-rendered tab.
        AppHost.idleUntil { activity.findViewById<View>(R.id.btn_contact_us)?.isShown == true && banner().isEmpty() }
        assertTrue(activity.findViewById<View>(R.id.btn_contact_us).isShown)
        assertTrue(banner().isEmpty())
    }

    @Test
    fun rateOpensTheStorePageWhileTheAppWasNeverOpenedBefore() {
        val activity = AppHost.launch()
        // The always-false condition lets start-up settle for 2_000 before the open count is set.
        AppHost.idleUntil(2_000) { false }
        // With the open count at 0, the rate button is expected to go straight to the store page.
        UserSession.current().setAppOpenCount(0)
        AppHost.tap(activity.findViewById(R.id.navigation_tab_more))
        AppHost.idleUntil { activity.findViewById<View>(R.id.btn_rate)?.isShown == true }
        AppHost.tap(activity.findViewById(R.id.btn_rate))
        assertEquals("https://play.google.com/store/apps/details?id=com.cytetra.mastercraft", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun signedInTheTabShowsTheUserAndSignOutClearsTheSession() {
        AppHost.signInAs("google-oskar")
        val (_, screen) = moreTab()
        assertEquals("Oskar Vale", screen.findViewById<TextView>(R.id.text_view_display_name).text.toString())
        assertTrue(shown(screen, R.id.btn_edit_profile))
        assertFalse(shown(screen, R.id.btn_sign_in))

        AppHost.tap(screen.findViewById(R.id.btn_logout))
        // Sign-out is done once the cache no longer holds a user; the session and both buttons are
        // then checked too.
        AppHost.idleUntil { runBlocking { DataCacheRepository.getInstance().getUser() } == null }
        assertNull(UserSession.current().user)
        assertNull(runBlocking { DataCacheRepository.getInstance().getUser() })
        assertTrue(shown(screen, R.id.btn_sign_in))
        assertFalse(shown(screen, R.id.btn_logout))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun editingTheProfileSendsTheNameAndASquareAvatarOfAtMost512Pixels() {
        AppHost.signInAs("google-mira")
        // A 1200 by 800 picture, neither square nor within 512 pixels, saved in the app's files.
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "holiday.png").apply {
            outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The device's file picker: an app that answers ACTION_GET_CONTENT for pictures.
        val picker = ComponentName("com.host.files", "com.host.files.Picker")
        // Registers the picker so an ACTION_GET_CONTENT intent for images resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(picker)
            addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        }
        val (activity, screen) = moreTab()
        AppHost.tap(screen.findViewById(R.id.btn_edit_profile))
        // Edit profile navigates inside the activity to the update form, which starts with the
        // current display name.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.updateUserProfileFragment }
        val form = AppHost.screen(activity).requireView()
        assertEquals("Mira Stone", form.findViewById<EditText>(R.id.edit_text_display_name).text.toString())

        // The camera icon starts the picker for a result; the test answers it with the file's URI.
        AppHost.tap(form.findViewById(R.id.icon_camera))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        AppHost.idleUntil(1_000) { false }
        // The app then starts one more activity, and its result is returned as well before the
        // name is edited.
        AppHost.returnResult(activity, AppHost.follow(activity))
        form.findViewById<EditText>(R.id.edit_text_display_name).setText("Mira S.")
        AppHost.tap(form.findViewById(R.id.btn_submit))

        // Submitting goes back to the main screen and shows the confirmation toast; the tab then
        // shows the new name.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }
        assertEquals("Your profile was updated.", ShadowToast.getTextOfLatestToast())
        AppHost.idleUntil { activity.findViewById<TextView>(R.id.text_view_display_name)?.text == "Mira S." }
        assertEquals("Mira S.", activity.findViewById<TextView>(R.id.text_view_display_name).text.toString())
        // Reads the user back from the server to check that the name and avatar were stored.
        val user = runBlocking { Api().getUser(1)!!.data!! }
        assertEquals("Mira S.", user.displayName)
        // Downloads the avatar by joining its path, minus the leading slash, to the server's URL.
        val avatar = OkHttpClient().newCall(Request.Builder().url(server.url() + user.avatarPath!!.removePrefix("/")).build()).execute().body!!.bytes()
        val sent = BitmapFactory.decodeByteArray(avatar, 0, avatar.size)
        // 1200 by 800 in, 512 by 512 out: the avatar is cropped square and scaled down.
        assertEquals(512 to 512, sent.width to sent.height)
        // The session's user holds the same avatar path as the server.
        assertEquals(user.avatarPath, UserSession.current().user!!.avatarPath)
    }

    @Test
    fun theSupportChatNeedsSignInListsSendsAndDeletesAtTheStandIn() {
        val (activity, screen) = moreTab()
        // The chat needs sign-in, so the tap opens login first; after sign-in the chat screen
        // opens.
        AppHost.tap(screen.findViewById(R.id.btn_contact_us))
        AppHost.signInWithGoogle(activity, AppHost.follow(activity), "google-oskar", "Oskar")
        AppHost.idleUntil { AppHost.destination(activity) == R.id.contactUsFragment }
        val chat = AppHost.screen(activity).requireView()
        // Each call lays the list out again, so newly added messages are bound before they are
        // searched.
        val list = { chat.findViewById<RecyclerView>(R.id.item_list).also { AppHost.layOut(it) } }
        AppHost.idleUntil { AppHost.withText(list(), "Hello! Tell us how we can help.").isNotEmpty() }
        assertEquals(1, AppHost.withText(list(), "Hello! Tell us how we can help.").size)
        // Opening the chat sends a PUT to a path ending in /read.
        AppHost.idleUntil { server.requests().any { it.method == "PUT" && it.path!!.endsWith("/read") } }

        val input = chat.findViewById<EditText>(R.id.edit_text_comment)
        // Text that is only whitespace leaves send disabled.
        input.setText(" ")
        assertFalse(chat.findViewById<View>(R.id.btn_send).isEnabled)
        input.setText("My download stops at 50%")
        AppHost.tap(chat.findViewById(R.id.btn_send))
        AppHost.idleUntil { server.requests().any { it.method == "POST" && it.path!!.endsWith("/messages") } }
        AppHost.idleUntil { AppHost.withText(list(), "My download stops at 50%").isNotEmpty() }
        // Reads up to 40 messages from the server, newest first, as the asserted order shows.
        val conversation = { runBlocking { Api().getSupportMessage(1, 40)!!.data!!.messagePage!!.items!!.map { it.message } } }
        assertEquals(listOf("My download stops at 50%", "Hello! Tell us how we can help."), conversation())

        // A long click asks for confirmation; accepting deletes the message on screen and then on
        // the server.
        AppHost.withText(list(), "My download stops at 50%").single().performLongClick()
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { AppHost.withText(list(), "My download stops at 50%").isEmpty() }
        AppHost.idleUntil { conversation().size == 1 }
        assertEquals(listOf("Hello! Tell us how we can help."), conversation())
    }

    @Test
    fun theUnreadBadgesCountSupportMessagesAndClearWhenTheChatOpens() {
        AppHost.signInAs("google-oskar")
        val (activity, screen) = moreTab()
        // The shared unread messages fill in after sign-in; exactly one is expected.
        AppHost.idleUntil { ConversationMessages.conversationMessages.value?.isNotEmpty() == true }
        assertEquals(1, ConversationMessages.conversationMessages.value!!.size)
        AppHost.idleUntil { shown(screen, R.id.view_badge) }
        assertTrue(screen.findViewById<View>(R.id.btn_contact_us).findViewById<View>(R.id.view_badge).isShown)
        // The same unread state shows as a badge on the row and on the More tab of the bottom
        // navigation.
        assertTrue(activity.findViewById<BottomNavigationView>(R.id.main_tab_navigation).getBadge(R.id.navigation_tab_more)?.isVisible == true)

        AppHost.tap(screen.findViewById(R.id.btn_contact_us))
        // Opening the chat empties the shared unread messages.
        AppHost.idleUntil { AppHost.destination(activity) == R.id.contactUsFragment && ConversationMessages.conversationMessages.value.isNullOrEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { activity.findViewById<View>(R.id.btn_contact_us)?.isShown == true }
        assertFalse(activity.findViewById<View>(R.id.btn_contact_us).findViewById<View>(R.id.view_badge).isShown)
        // getBadge returns null once the badge is removed, not just hidden.
        assertNull(activity.findViewById<BottomNavigationView>(R.id.main_tab_navigation).getBadge(R.id.navigation_tab_more))
    }

    @Test
    fun theSupportConversationWorkerMarksTheUnreadMessagesRead() {
        AppHost.signInAs("google-oskar")
        val activity = AppHost.launch()
        // Runs the worker through WorkManager and blocks on its info until it has finished.
        val work = OneTimeWorkRequestBuilder<SupportConversationWorker>().build()
        WorkManager.getInstance(activity).enqueue(work)
        AppHost.idleUntil { WorkManager.getInstance(activity).getWorkInfoById(work.id).get()?.state?.isFinished == true }

        val conversation = runBlocking { Api().getSupportMessage(1, 10)!!.data!! }
        val me = UserSession.current().user!!.id
        // The member's lastReadAt must equal the creation time of the newest message, so every
        // message counts as read.
        assertEquals(conversation.messagePage!!.items.first().created, conversation.members!!.single { it.info.id == me }.lastReadAt)
    }

    @Test
    fun feedbackReachesTheSupportConversationAndABlankOrSignedOutOneIsRefused() {
        // The feedback screen is built directly, without going through the More tab.
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)).setup().get()
        AppHost.tap(feedback.findViewById(R.id.btn_submit))
        // An empty submission is refused with an alert before anything is sent.
        assertEquals("Please write your feedback.", alertText())

        feedback.findViewById<EditText>(R.id.edit_text_feedback).setText("Please add a dark theme.")
        AppHost.tap(feedback.findViewById(R.id.btn_submit))
        // Signed out, a filled submission fails with the generic error alert.
        AppHost.idleUntil { alertText() == "Have something error, please try again later!" }
        assertEquals("Have something error, please try again later!", alertText())
        // Signing in while the screen stays open lets the same text be sent again; it lands as the
        // newest support message.
        AppHost.signInAs("google-mira")
        AppHost.tap(feedback.findViewById(R.id.btn_submit))
        AppHost.idleUntil { feedback.findViewById<View>(R.id.layout_success_message).isShown }
        assertTrue(feedback.findViewById<View>(R.id.layout_success_message).isShown)
        assertEquals("Please add a dark theme.", runBlocking { Api().getSupportMessage(1, 40)!!.data!!.messagePage!!.items!!.first().message })
    }

    @Test
    fun theRateSheetShowsByOpenCountAndIntervalOnceAndItsStarsDecideTheOutcome() {
        val activity = AppHost.launch() as com.cytetra.mastercraft.screen.MainActivity
        // Lets start-up settle for 2_000 before the rate state is set up.
        AppHost.idleUntil(2_000) { false }
        val preferences = AppPreferences.getInstance()!!
        // Resets the shown flag, opens the sheet through the fragment path, sets the stars and
        // submits, then waits 500 for the outcome.
        val rateWith = { stars: Float ->
            preferences.setRateDialogShown(false)
            RateBottomSheet.showFromFragment(AppHost.screen(activity))
            AppHost.idleUntil { AppHost.destination(activity) == R.id.rateAppDialog && AppHost.screen(activity).view != null }
            val sheet = AppHost.screen(activity).requireView()
            sheet.findViewById<AppCompatRatingBar>(R.id.rating_bar).rating = stars
            AppHost.tap(sheet.findViewById(R.id.btn_submit))
            AppHost.idleUntil(500) { false }
        }

        // Starts with the sheet never shown and no rating, so only the open count decides.
        preferences.setRateDialogShown(false)
        preferences.setUserRating(0)
        // With 4 and then 7 opens the sheet does not open; with 6 it does.
        UserSession.current().setAppOpenCount(4)
        RateBottomSheet.showFromActivity(activity)
        AppHost.idleUntil(500) { false }
        assertEquals(R.id.mainFragment, AppHost.destination(activity))
        UserSession.current().setAppOpenCount(7)
        RateBottomSheet.showFromActivity(activity)
        AppHost.idleUntil(500) { false }
        assertEquals(R.id.mainFragment, AppHost.destination(activity))
        UserSession.current().setAppOpenCount(6)
        RateBottomSheet.showFromActivity(activity)
        AppHost.idleUntil { AppHost.destination(activity) == R.id.rateAppDialog }
        assertEquals(R.id.rateAppDialog, AppHost.destination(activity))
        // Showing the sheet sets the shown flag.
        assertTrue(preferences.isRateDialogShown())
        // Once it has been shown and closed, the activity path does not open it again.
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.btn_exit))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }
        RateBottomSheet.showFromActivity(activity)
        AppHost.idleUntil(500) { false }
        assertEquals(R.id.mainFragment, AppHost.destination(activity))

        // Zero stars is refused with a toast and the sheet stays open, so it is closed by hand.
        rateWith(0f)
        assertEquals("Please choose the stars first.", ShadowToast.getTextOfLatestToast())
        AppHost.tap(AppHost.screen(activity).requireView().findViewById(R.id.image_view_close))
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }

        // Two stars bring an apology alert, accepting it opens a feedback email chooser, and the
        // rating 2 is stored.
        rateWith(2f)
        assertEquals("Sorry for the trouble. Would you tell us what went wrong?", alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil(500) { false }
        assertEquals(listOf("help@feedback.example"), chosen(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(2, preferences.getUserRating())
        AppHost.idleUntil { AppHost.destination(activity) == R.id.mainFragment }

        // Five stars thank the user, open the store page and store the rating 5.
        rateWith(5f)
        assertEquals("Thank you for rating!", ShadowToast.getTextOfLatestToast())
        assertEquals("https://play.google.com/store/apps/details?id=com.cytetra.mastercraft", shadowOf(activity).nextStartedActivity.dataString)
        AppHost.idleUntil { preferences.getUserRating() == 5 }
        assertEquals(5, preferences.getUserRating())
        // After a stored 5, the sheet stays closed even with the shown flag reset.
        preferences.setRateDialogShown(false)
        RateBottomSheet.showFromFragment(AppHost.screen(activity))
        AppHost.idleUntil(500) { false }
        assertEquals(R.id.mainFragment, AppHost.destination(activity))
    }
}
