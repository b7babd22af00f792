package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Firebase Cloud Messaging, whose service can't be reached here: no token is issued
 * (the token task fails) and no message arrives.
 */
class FirebaseMessaging private constructor() {

    val token: Task<String> get() = Tasks.forException(IllegalStateException("messaging is not reachable"))

    /**
     * Succeeds without subscribing; no topic message ever arrives.
     */
    fun subscribeToTopic(topic: String): Task<Void> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

/**
 * Stand-in for FCM's receiving service (see FirebaseMessaging). Play services starts it with the
 * messaging event, the message in the extras: "from", "google.message_id", "google.sent_time",
 * "gcm.notification.*" for the notification part and the data keys as they are; it hands that to
 * [onMessageReceived] as a [RemoteMessage].
 */
abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}
    /**
     * Never called here, since no token is issued.
     */
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT" && extras != null) {
            val all = extras.keySet().associateWith { extras.get(it)?.toString() }
            val note = { key: String -> all["gcm.notification.$key"] }
            val notification = if (all.keys.any { it.startsWith("gcm.notification.") })
                RemoteMessage.Notification(note("title"), note("body"), note("image")?.let(Uri::parse), note("link")?.let(Uri::parse),
                    note("android_channel_id"), note("click_action")) else null
            onMessageReceived(RemoteMessage(all["from"], all["google.sent_time"]?.toLongOrNull() ?: 0, all["google.ttl"]?.toIntOrNull() ?: 0,
                all["google.message_id"], all["message_type"], notification,
                all.filterKeys { !it.startsWith("google.") && !it.startsWith("gcm.") && it != "from" && it != "message_type" }
                    .mapValues { it.value.orEmpty() }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}

/** Stand-in for an FCM message (see FirebaseMessaging). */
class RemoteMessage(
    val from: String? = null, val sentTime: Long = 0, val ttl: Int = 0, val messageId: String? = null,
    val messageType: String? = null, val notification: Notification? = null, val data: Map<String, String> = emptyMap(),
) {
    class Notification(
        val title: String? = null, val body: String? = null, val imageUrl: Uri? = null, val link: Uri? = null,
        val channelId: String? = null, val clickAction: String? = null,
    )
}
