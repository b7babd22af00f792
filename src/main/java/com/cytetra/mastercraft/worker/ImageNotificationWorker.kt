/*
 * Downloads a notification's image and posts the notification with it. It parses the JSON message
 * from input key "data" and loads the image through the Glide-based ImageLoader at a square size
 * equal to the screen width. It then waits for the bitmap. If loading fails, a plain notification
 * is shown and the work reports failure. Otherwise, the image notification is shown and the Glide
 * request is cleared afterwards.
 */
package com.cytetra.mastercraft.worker

import android.content.Context
import android.graphics.Bitmap
import androidx.work.WorkerParameters
import com.bumptech.glide.request.FutureTarget
import app.image.ImageLoader
import app.analytics.AnalyticsTracker
import notification.NotificationDisplayer
import app.notification.getImageUrl
import org.json.JSONObject

class ImageNotificationWorker(appContext: Context, params: WorkerParameters) : AppCoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Missing input or unparseable JSON ends the work with failure and shows nothing.
        val jsonStr = inputData.getString("data") ?: return Result.failure()

        val json = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            null
        } ?: return Result.failure()

        val imageUrl = json.getImageUrl()
        // On a screen 1080 pixels wide, this requests a 1080x1080 bitmap.
        val widthPixels = applicationContext.resources.displayMetrics.widthPixels
        // Declared outside the try so the request is always cleared afterwards
        var target: FutureTarget<Bitmap>? = null
        val bitmap = try {
            target = ImageLoader.with(applicationContext).asBitmap().load(imageUrl).submit(widthPixels, widthPixels)
            // Blocks the worker's thread until Glide finishes or fails the download.
            target?.get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: run {
            // This runs when the download fails or returns null, so the user still gets the
            // message without the image.
            ImageLoader.with(applicationContext).clear(target)
            NotificationDisplayer().show(json)
            return Result.failure()
        }

        // Clearing hands the bitmap back to Glide's pool, so it waits until the notification is posted.
        try {
            NotificationDisplayer().showImageNotification(json, bitmap)
        } finally {
            ImageLoader.with(applicationContext).clear(target)
        }

        return Result.success()
    }
}
