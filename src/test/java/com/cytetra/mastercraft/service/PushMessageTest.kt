/*
 * Drives FCMNotificationServices under Robolectric with hand-built messaging intents, then checks
 * the notifications that Robolectric's shadow NotificationManager holds and what their content
 * intents would open. Each test starts signed out against a BackendServer built with the test
 * instance and shut down afterwards. deliver builds and sends one message, posted finds the
 * notification with a given title, and title and text read its compat extras. The tests cover
 * several things: which data keys post which notification, how one conversation's messages gather
 * in one notification, which screen a tap opens from a cold start and from a running app, and that
 * a conversation message posts nothing while the support chat is showing.
 */
package com.cytetra.mastercraft.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.screen.contact.ContactUsFragment
import com.cytetra.mastercraft.screen.lorroZo.LorroZoFragment
import com.cytetra.mastercraft.screen.requestDetail.RequestDetailFragment
import com.cytetra.mastercraft.screen.talmeTro.detail.TalmeTroDetailFragment
import com.cytetra.mastercraft.worker.NewMessageNotificationWorker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun startSignedOut() = AppHost.startSignedOut(server.url())

    @After
    fun stop() = server.shutdown()

    /**
     * A getter, so each read sees every notification posted so far, including ones posted since
     * the last read.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Play services handing a push message to the app's messaging service. */
    private fun deliver(vararg data: Pair<String, String>) {
        // Besides the data pairs, the intent carries a from value and a google.sent_time of now,
        // all as string extras; the loop below adds each data pair the same way.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "25").putExtra("google.sent_time", System.currentTimeMillis().toString())
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        // Creates the service and calls onStartCommand with flags 0 and start id 1, so the intent
        // reaches the service's handling inside this call.
        Robolectric.buildService(FCMNotificationServices::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Both give null when the notification has no such extra.
     */
    private fun Notification.title() = extras.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString()
    private fun Notification.text() = extras.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()

    @Test
    fun eachKindOfDataMessagePostsItsNotification() {
        AppHost.launch()
        // last() is read without waiting, so a title/body message with allow_in_foreground must be
        // posted during deliver itself.
        deliver("allow_in_foreground" to "1", "title" to "New maps", "body" to "Ten new maps this week", "item_uuid" to "mod-castle-map")
        assertEquals("New maps" to "Ten new maps this week", notifications.last().let { it.title() to it.text() })

        // A conversation message is titled with its sender and shows the message as its text;
        // unlike the title/body case, it is awaited rather than read at once.
        deliver("allow_in_foreground" to "1", "conversation_id" to "7", "message" to "We fixed it", "sender" to "Support Team")
        AppHost.idleUntil { notifications.any { it.title() == "Support Team" } }
        assertEquals("We fixed it", notifications.single { it.title() == "Support Team" }.text())

        for (n in 1..3) {
            // Each image_url points at the server's images/ route, and every one of the three
            // notifications must carry a big picture.
            deliver("allow_in_foreground" to "1", "title" to "Castle $n", "body" to "Now with towers", "image_url" to server.url() + "images/castle.png")
            assertNotNull(posted("Castle $n").extras.get(NotificationCompat.EXTRA_PICTURE))
        }

        // Without allow_in_foreground, a message that arrives while the app is launched must post
        // nothing.
        deliver("title" to "Quiet", "body" to "Not for the foreground")
        assertEquals(0, notifications.count { it.title() == "Quiet" })
    }

    @Test
    fun aConversationsNotificationKeepsItsMessagesAndEachOpensWithItsOwnMessage() {
        AppHost.launch()
        for (text in listOf("First", "Second", "Third")) {
            deliver("allow_in_foreground" to "1", "conversation_id" to "31", "message" to text, "sender" to "Support Team")
            // Each message is awaited before the next is sent, so the three arrive in a known
            // order.
            AppHost.idleUntil { notifications.any { it.title() == "Support Team" && it.text() == text } }
        }
        // single() shows that all three messages of conversation 31 share one notification;
        // EXTRA_TEXT_LINES must list them newest first.
        val chat = notifications.single { it.title() == "Support Team" }
        assertEquals(listOf("Third", "Second", "First"), chat.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.map { it.toString() })

        deliver("allow_in_foreground" to "1", "conversation_id" to "32", "message" to "Your order shipped", "sender" to "Shop")
        // Parses the nof_data extra of the intent that the notification's PendingIntent holds,
        // which is what a tap would hand the app.
        val opened = { n: Notification -> JSONObject(shadowOf(n.contentIntent).savedIntent.getStringExtra("nof_data")!!) }
        assertEquals("32", opened(posted("Shop")).getString("conversation_id"))
        // After another conversation posts, the first notification's tap data must still carry its
        // own latest message, Third.
        assertEquals("Third", opened(notifications.single { it.title() == "Support Team" }).getString("message"))
    }

    /** The notification whose title is [title], once it is posted. */
    private fun posted(title: String): Notification {
        AppHost.idleUntil { notifications.any { it.title() == title } }
        return notifications.single { it.title() == title }
    }

    @Test
    fun aTapFromAColdStartOpensTheScreenItsKeyNames() {
        AppHost.signInAs("google-mira")
        // Each triple gives a data key, its value and the fragment a tap must show; the key also
        // serves as the title so that posted can find the notification.
        for ((key, value, screen) in listOf(Triple("item_uuid", "mod-castle-map", LorroZoFragment::class), Triple("collection_id", "11", TalmeTroDetailFragment::class),
                Triple("request_id", "21", RequestDetailFragment::class), Triple("is_support_message", "1", ContactUsFragment::class))) {
            deliver("allow_in_foreground" to "1", "title" to key, "body" to "Tap to open", key to value)
            // the system starts the app with the notification's intent
            val activity = AppHost.launch(shadowOf(posted(key).contentIntent).savedIntent.extras)
            AppHost.idleUntil { screen.isInstance(AppHost.screen(activity)) }
            // The key is the failure message, so a failed assertion names the entry that opened
            // the wrong screen.
            assertEquals(key, screen, AppHost.screen(activity)::class)
            // Tears down the launched activity so that the next entry starts cold again.
            AppHost.launched.pause().stop().destroy()
        }
    }

    @Test
    fun withTheAppOpenATapOpensTheChatWhereAConversationMessagePostsNothing() {
        AppHost.signInAs("google-mira")
        val activity = AppHost.launch()
        deliver("allow_in_foreground" to "1", "title" to "Support", "body" to "We answered you", "is_support_message" to "1")
        // With the activity already running, the tap's intent reaches it through newIntent rather
        // than a new launch.
        AppHost.launched.newIntent(shadowOf(posted("Support").contentIntent).savedIntent)
        AppHost.idleUntil { AppHost.screen(activity) is ContactUsFragment }

        deliver("allow_in_foreground" to "1", "conversation_id" to "7", "message" to "We fixed it", "sender" to "Support Team")
        // Conversation messages are handled through work tagged with
        // NewMessageNotificationWorker's class name, so the test reads the WorkInfos for that tag.
        val work = { WorkManager.getInstance(activity).getWorkInfosByTag(NewMessageNotificationWorker::class.java.name).get() }
        // The work must have run to success, yet no Support Team notification may appear while
        // ContactUsFragment is showing.
        AppHost.idleUntil { work().isNotEmpty() && work().all { it.state == WorkInfo.State.SUCCEEDED } }
        assertEquals(WorkInfo.State.SUCCEEDED, work().last().state)
        assertEquals(0, notifications.count { it.title() == "Support Team" })
    }
}
