package com.cytetra.mastercraft.worker

import app.analytics.AnalyticsTracker
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.work.WorkerParameters
import app.cache.DataCacheRepository
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.MainActivity
import com.cytetra.mastercraft.screen.contact.ContactUsFragment
import app.ext.getAppName
import app.ext.getIntOrNull
import app.ext.getRootNavChild
import app.ext.getStringOrNull
import app.notification.createChannel
import org.json.JSONArray
import org.json.JSONObject
import app.notification.getNotificationId

class NewMessageNotificationWorker(
    context: Context,
    parameters: WorkerParameters
) : AppCoroutineWorker(context, parameters) {


    private val notificationManager by lazy {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }



    override suspend fun doWork(): Result {

        val inputData = this.inputData.getString("data") ?: return Result.failure()
        val jsonObject = try {
            JSONObject(inputData)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            null
        } ?: return Result.failure()


        val conversationId = jsonObject.getStringOrNull("conversation_id") ?: return Result.failure()
        val message = jsonObject.getStringOrNull("message") ?: return Result.failure()
        val sender = jsonObject.getStringOrNull("sender") ?: return Result.failure()


        val key = "conversation_${conversationId}"
        val cached = getDataCached(key)



        val notificationId = cached?.getIntOrNull("notification_id") ?: jsonObject.getNotificationId()


        if(shouldSuppressNotification(notificationId)) return Result.success()


        val json = cached ?: JSONObject().apply {
            put("conversation_id", conversationId)
        }


        val messageArr = if(json.has("messages")) json.getJSONArray("messages") ?: JSONArray() else JSONArray()

        val style = NotificationCompat.InboxStyle()
        appendMessages(style, message, messageArr)
        saveMessagesCached(key, json, messageArr, message, notificationId)

        if(messageArr.length() > 4) {
            style.setSummaryText("+${messageArr.length() - 4} more")
        }



        style.setBigContentTitle(sender)


        val builder = createNotification(sender, inputData, message, notificationId)
        builder.setStyle(style)


        notificationManager.notify(notificationId, builder.build())



        return Result.success()
    }

    private fun appendMessages(style: NotificationCompat.InboxStyle, message: String, messageArr: JSONArray?) {
        style.addLine(message)

        messageArr?.apply {
            val len = length()
            if(len > 0) {
                var i = 0
                while (i < 3 &&  i < len) {
                    style.addLine(getString(i))
                    i += 1
                }
            }



        }
    }

    private fun createNotification(sender: String, inputData: String, message: String, notificationId: Int) : NotificationCompat.Builder {
        val context = MCApplication.getApplication()!!
        notificationManager.apply {
            val name = "${context.getAppName()} Notification"
            val id = "com.cytetra.mastercraft.notification"
            val description = context.getString(R.string.notification_channel_description)
            createChannel(id, name, description)
        }

        return  NotificationCompat.Builder(context, "com.cytetra.mastercraft.notification")
            .apply {
                val intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("nof_data", inputData)
                }


                val pendingIntent =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                } else {
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                setAutoCancel(true)
                    .setContentTitle(sender)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setNumber(1)
                    .setDefaults(0)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setOnlyAlertOnce(false)
            }
    }

    private suspend fun saveMessagesCached(
        key: String,
        json: JSONObject,
        messageArr: JSONArray,
        message: String,
        notificationId: Int
    ) {

        for (i in messageArr.length() downTo 1) messageArr.put(i, messageArr.get(i - 1))
        messageArr.put(0, message)
        json.put("messages", messageArr)
        json.put("notification_id", notificationId)
        DataCacheRepository.getInstance()!!.insertCache(key, json.toString())
    }

    suspend fun getDataCached(key: String): JSONObject? {
        val repo = DataCacheRepository.getInstance()!!

        val json =  repo.getValue(key)
        return if(json.isNullOrBlank()) null else try {
            JSONObject(json)
        }catch (exception: Exception) {
            exception.printStackTrace()
            null
        }

    }


    // No notification while the support chat is on screen; the pending one is dismissed
    private fun shouldSuppressNotification(notificationId: Int?): Boolean {
        val activity = MainActivity.instance?.get() ?: return false

        val child = activity.getRootNavChild() ?: return false

        return if(child is ContactUsFragment) {
            notificationId?.let {
                notificationManager.cancel(it)
            }
            true
        }else
            false

    }
}
