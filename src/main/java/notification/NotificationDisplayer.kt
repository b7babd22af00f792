/*
 * Turns a push payload into a posted notification. show and showImageNotification both build
 * through builder. builder creates the channel and sets title, body, sound and tap intent, and
 * post then issues the result under getNotificationId. showImageNotification also sets the bitmap
 * as large icon and as the expanded picture. Both read the application context from MCApplication.
 */
package notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import androidx.core.app.NotificationCompat
import app.ext.getAppName
import app.ext.getStringOrNull
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.MainActivity
import org.json.JSONObject
import app.notification.getNotificationId
import app.notification.createChannel

/**
 * Posts a push message as a notification on the app's channel: its title and body, and a tap that
 * opens MainActivity with the message as "nof_data", where the message's keys pick the screen.
 */
class NotificationDisplayer {

    fun show(json: JSONObject) = post(json, builder(json))

    fun showImageNotification(json: JSONObject, bitmap: Bitmap) =
        post(json, builder(json).setLargeIcon(bitmap).setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap)))

    private fun builder(json: JSONObject): NotificationCompat.Builder {
        // The !! throws if the application instance is not available.
        val context = MCApplication.getApplication()!!
        val channel = "com.cytetra.mastercraft.notification"
        manager(context).createChannel(channel, "${context.getAppName()} Notification", context.getString(R.string.notification_channel_description))
        val intent = Intent(context, MainActivity::class.java).putExtra("nof_data", json.toString())
        // The notification id is also the PendingIntent request code, so messages with different
        // ids get separate intents. With no update flag, a repeated id gets back the existing
        // PendingIntent, which carries the earlier message.
        return NotificationCompat.Builder(context, channel)
            .setAutoCancel(true)
            .setContentTitle(json.getStringOrNull("title"))
            .setContentText(json.getStringOrNull("body"))
            .setContentIntent(PendingIntent.getActivity(context, json.getNotificationId(), intent, PendingIntent.FLAG_MUTABLE))
            .setSmallIcon(R.drawable.ic_notification)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
    }

    private fun post(json: JSONObject, builder: NotificationCompat.Builder) =
        manager(MCApplication.getApplication()!!).notify(json.getNotificationId(), builder.build())

    private fun manager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
