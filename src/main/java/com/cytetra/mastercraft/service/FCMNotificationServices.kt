/*
 * Handles incoming Firebase Cloud Messaging messages and decides how each one is shown. Only data
 * messages with allow_in_foreground set to "1" are handled. Messages with a conversation_id go to
 * NewMessageNotificationWorker. Messages with an image URL go to ImageNotificationWorker. All
 * other messages are displayed straight away. Queued work receives the message serialized to JSON
 * under the input key "data". New tokens are only logged.
 */
package com.cytetra.mastercraft.service

import com.cytetra.mastercraft.worker.ImageNotificationWorker
import com.cytetra.mastercraft.worker.NewMessageNotificationWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import worker.DownloadKeys
import app.analytics.Logger
import notification.NotificationDisplayer
import app.notification.remoteMessageToJson

class FCMNotificationServices : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Messages without a data payload are ignored, even if they carry a notification part.
        if (message.data.isNullOrEmpty()) return

        // A missing flag, or any value other than "1", means nothing is shown for the message.
        if (message.data.containsKey("allow_in_foreground") && message.data["allow_in_foreground"] == "1") {
                // Conversation messages always go through the worker, whether or not they carry an
                // image.
                if (message.data.containsKey("conversation_id")) {
                    DownloadKeys.enqueueOneTimeWork<NewMessageNotificationWorker>(
                        applicationContext,
                        "data" to message.remoteMessageToJson().toString()
                    )
                } else {
                    val imageUrl = message.notification?.imageUrl?.toString()
                    // Without an image the notification is shown right away, otherwise a worker loads the image first
                    if (imageUrl.isNullOrBlank() && !message.data.containsKey("image_url")) {
                        NotificationDisplayer().show(message.remoteMessageToJson())
                    } else {
                        DownloadKeys.enqueueOneTimeWork<ImageNotificationWorker>(applicationContext, "data" to message.remoteMessageToJson().toString())
                    }
                }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is only logged here and is not sent anywhere from this method.
        Logger.log("New Token > ${token}")
    }
}
