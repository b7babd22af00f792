package com.cytetra.mastercraft.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.cytetra.mastercraft.AppHost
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

    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Play services handing a push message to the app's messaging service. */
    private fun deliver(vararg data: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "25").putExtra("google.sent_time", System.currentTimeMillis().toString())
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        Robolectric.buildService(FCMNotificationServices::class.java, intent).create().startCommand(0, 1)
    }

    private fun Notification.title() = extras.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString()
    private fun Notification.text() = extras.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()

    @Test
    fun eachKindOfDataMessagePostsItsNotification() {
        AppHost.launch()
        deliver("allow_in_foreground" to "1", "title" to "New maps", "body" to "Ten new maps this week", "item_uuid" to "mod-castle-map")
        assertEquals("New maps" to "Ten new maps this week", notifications.last().let { it.title() to it.text() })

        deliver("allow_in_foreground" to "1", "conversation_id" to "7", "message" to "We fixed it", "sender" to "Support Team")
        AppHost.idleUntil { notifications.any { it.title() == "Support Team" } }
        assertEquals("We fixed it", notifications.single { it.title() == "Support Team" }.text())

        deliver("allow_in_foreground" to "1", "title" to "Castle", "body" to "Now with towers", "image_url" to server.url() + "images/castle.png")
        AppHost.idleUntil { notifications.any { it.title() == "Castle" } }
        assertNotNull(notifications.single { it.title() == "Castle" }.extras.get(NotificationCompat.EXTRA_PICTURE))

        deliver("title" to "Quiet", "body" to "Not for the foreground")
        assertEquals(0, notifications.count { it.title() == "Quiet" })
    }
}
