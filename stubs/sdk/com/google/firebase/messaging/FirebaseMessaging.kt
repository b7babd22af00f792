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

    fun subscribeToTopic(topic: String): Task<Void> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Stand-in for FCM's receiving service (see FirebaseMessaging). */
abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null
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
