/*
 * Helpers for app notifications: creating notification channels, turning push payloads (a Bundle
 * from a launch intent or a RemoteMessage) into one flat JSONObject, and acting on that JSON when
 * a notification is opened. Both converters write the same key names (sentTime, ttl, messageType,
 * from, messageId), so the readers downstream work on either source. handleNotificationIntent
 * reads the JSON, picks one action from a fixed order of keys, and logs an analytics event through
 * trackNotificationOpened. getNotificationId and getImageUrl read the same JSON when a
 * notification is built.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.ext.getRootNavChild
import app.ext.openUrl
import app.ext.optInt
import app.ext.optLong
import app.ext.optObject
import app.ext.optString
import app.ext.rootNavigate
import app.ext.showToast
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.contact.ContactUsFragment
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import java.util.Date

/**
 * A non-null result from getNotificationChannel means a channel with this id is already
 * registered.
 */
fun NotificationManager.isChannelCreated(channel: String): Boolean {
    return getNotificationChannel(channel) != null
}

fun NotificationManager.shouldCreateChannel(channel: String): Boolean {
    // The SDK check comes first, so getNotificationChannel is only reached on API 26 and above,
    // where channels exist.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isChannelCreated(channel).not()
}

/**
 * Does nothing if the channel already exists, so it can be called again on every start. The one
 * fixed id compared below gets default importance and every other id gets low importance.
 */
fun NotificationManager.createChannel(
    channelId: String,
    name: String,
    channelDescription: String?,
) {
    if (shouldCreateChannel(channelId)) {
        val notificationChannel = NotificationChannel(
            channelId,
            name,
            if (channelId != "com.cytetra.mastercraft.notification")
                NotificationManager.IMPORTANCE_LOW
            else
                NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = channelDescription
        createNotificationChannel(notificationChannel)
    }
}

/**
 * Renames the FCM system keys to the names remoteMessageToJson uses and copies every other key
 * unchanged. For example, google.sent_time becomes sentTime.
 */
fun Bundle.bundleToJson(): JSONObject {
    return JSONObject().also { json ->
        keySet().forEach { key ->
            val value = when (key) {

                "google.sent_time" -> "sentTime" to get(key)
                "google.ttl" -> "ttl" to get(key)
                "message_type" -> "messageType" to get(key)
                "from" -> "from" to get(key)
                "google.message_id" -> "messageId" to get(key)
                else -> key to get(key)
            }
            // JSONObject.put replaces an earlier value, so if two keys map to the same name, the
            // later key in iteration order wins.
            json.put(value.first, value.second)
        }
    }
}

fun RemoteMessage.remoteMessageToJson(): JSONObject {
    return JSONObject().also { json ->
        json.put("from", from)
        json.put("sentTime", sentTime)
        json.put("ttl", ttl)
        json.put("messageId", messageId)
        json.put("messageType", messageType)

        // The notification fields are only added when the message has a notification part;
        // data-only messages skip them.
        notification?.let { notification ->
            json.put("link", notification.link?.toString())
            json.put("imageUrl", notification.imageUrl?.toString())
            json.put("title", notification.title)
            json.put("body", notification.body)
            json.put("channelId", notification.channelId)
            json.put("clickAction", notification.clickAction)
        }

        // Data entries are written last, so a data key named like a notification field (for
        // example title) replaces that field's value.
        data.map { entry ->
            json.put(entry.key, entry.value)
        }
    }
}

/**
 * Returns true only when a concrete action was taken. A payload with none of the known keys is
 * still tracked but returns false. The branches are tried in order and only the first match runs:
 * url, item_list_api, alert_message, item_uuid, collection_uuid, item_id, collection_id,
 * request_id, then the support-message flag.
 */
fun AppCompatActivity.handleNotificationIntent(intent: Intent?): Boolean {
    var result = false
    val extras: Bundle = intent?.extras
        ?: return false

    // A JSON string under nof_data takes priority over the raw extras. If parsing it throws, the
    // exception is logged and the method returns false.
    val data: JSONObject? = try {
        if (!extras.containsKey("nof_data")) {
            extras.bundleToJson()
        } else {
            JSONObject(extras.getString("nof_data")!!)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        AnalyticsTracker.logException(e)
        null
    }
    if (data == null) {
        return false
    }

    // Holds the value of whichever branch matched. The integer branches store it as a string and
    // convert it back with toInt.
    var url: String?

    if (optString(data, "url", null)
            .also { url = it }
            .isNullOrBlank().not()
    ) {
        result = true
        trackNotificationOpened(data)
        openUrl(url!!)
    } else if (optString(data, "item_list_api", null)
            .also { url = it }
            .isNullOrBlank().not()
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_mod_items, bundleOf(
                "items_url" to url,
                "name" to optString(data, "item_list_title", "Items")
            ))
    } else if (optString(data, "alert_message", null)
            .also { url = it }
            .isNullOrBlank().not()
    ) {
        result = true
        trackNotificationOpened(data)
        showToast(url!!, Toast.LENGTH_LONG)
    } else if (optString(data, "item_uuid", null)
            .also { url = it } != null
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_mod_detail, bundleOf(
            "mod_item_uuid" to url
        ))
    } else if (optString(data, "collection_uuid", null)
            .also { url = it } != null
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_mod_collection_detail, bundleOf(
                "collection_uuid" to url
            ))
    } else if ((optInt(data, "item_id", null) ?: 0)
            .also { itemId -> url = itemId.toString() } > 0
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_mod_detail, bundleOf(
            "mod_item_id" to url?.toInt()
        ))
    } else if ((optInt(data, "collection_id", null) ?: 0)
            .also { collectionId -> url = collectionId.toString() } > 0
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_mod_collection_detail, bundleOf("collection_id" to url!!.toInt()))
    } else if (optInt(data, "request_id", null)
            .also { requestId -> url = requestId?.toString() } != null
    ) {
        result = true
        trackNotificationOpened(data)
        rootNavigate(R.id.action_open_request_detail, bundleOf("request_id" to url?.toInt()))
    } else if (optString(data, "is_support_message", null) == "1") {
        result = true
        trackNotificationOpened(data)
        // If the contact screen is already the current root child, its list is refreshed instead
        // of navigating to a second copy.
        val fragment = getRootNavChild()
        if(fragment is ContactUsFragment){
            fragment.refreshList()
        }else{
            rootNavigate(R.id.action_open_contact_us, null)
        }
    } else {
        trackNotificationOpened(data)
    }
    return result
}

/**
 * Logs nothing when MCApplication.getApplication() returns null.
 */
fun trackNotificationOpened(data: JSONObject) {
    if (MCApplication.getApplication() != null) {
        Firebase.analytics.logEvent(
            "cs_notification_opened",
            bundleOf(
                "message_id" to optObject(data, "messageId"),
                "sent_time" to optObject(data, "sentTime"),
                "utm_campaign" to optObject(data, "utm_campaign"),
                "utm_source" to optObject(data, "utm_source"),
                "utm_medium" to optObject(data, "utm_medium")
            )
        )
    }
}

/**
 * Adds the numeric sender to sentTime; for example, sentTime 1000 and from "25" give 1025. A
 * non-numeric from makes toLong throw, and the catch uses the current time plus this object's
 * hashCode instead.
 */
fun JSONObject.getNotificationId(): Int {
    var result = 0
    try {
        var id = optLong(this, "sentTime", 0)!!
        optString(this, "from", null).also { from ->
            id += (from ?: "0").toLong()
        }
        // toInt keeps only the low 32 bits of the long sum, so the value can come out negative;
        // the sign is flipped below.
        result = id.toInt()
    } catch (e: Exception) {
        result = Math.abs(Date().time + hashCode()).toInt()
    }
    if (result < 0)
        result *= -1
    return result
}

/**
 * Accepts both the camelCase key from remoteMessageToJson and the snake_case key, trying camelCase
 * first.
 */
fun JSONObject.getImageUrl(): String? {
    return optString(this, "imageUrl", null)
        ?: optString(this, "image_url", null)
}
