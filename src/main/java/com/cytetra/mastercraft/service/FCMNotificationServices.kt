package com.cytetra.mastercraft.service

import com.cytetra.mastercraft.worker.ImageNotificationWorker
import com.cytetra.mastercraft.worker.NewMessageNotificationWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import worker.DownloadKeys
import app.analytics.Logger as Logger2
import notification.NotificationDisplayer
import app.notification.remoteMessageToJson as toJson

class FCMNotificationServices : FirebaseMessagingService() {

    override fun onMessageReceived(ms: RemoteMessage) {
        super.onMessageReceived(ms)

        // Messages without a data payload are ignored entirely, even if they carry a notification
        // block.
        if (ms.data.isNullOrEmpty()) return

        // Only messages flagged with "allow_in_foreground" equal to "1" are handled; any other
        // value or a missing key drops the message.
        if (ms.data.containsKey("allow_in_foreground") && ms.data["allow_in_foreground"] == "1") {
                if (ms.data.containsKey("conversation_id")) {
                    // A conversation id routes the whole message, serialized to JSON, to the
                    // new-message worker instead of displaying it here.
                    DownloadKeys.workRequestBldBuilder<NewMessageNotificationWorker>(
                        applicationContext,
                        "data" to ms.toJson().toString()
                    )
                } else {
                    val imageUrl = ms.notification?.imageUrl?.toString()
                    // Without an image the notification is shown right away, otherwise a worker loads the image first
                    if (imageUrl.isNullOrBlank() && !ms.data.containsKey("image_url")) {
                        NotificationDisplayer().show(ms.toJson())
                    } else {
                        DownloadKeys.workRequestBldBuilder<ImageNotificationWorker>(applicationContext, "data" to ms.toJson().toString())
                    }
                }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger2.log("New Token > ${token}")
    }
}
