/*
 * Downloads one file of a mod item as a WorkManager coroutine job and installs it where the game
 * can open it. doWork reads the item uuid and file path from the input data and looks the item up
 * in ModItemRepository. It fills the fields that download, writeResponseBodyToDisk and the
 * notification builders read later, so those fields must be set before download runs. Progress is
 * reported both through setProgress and through a foreground notification. Zip downloads are
 * unpacked and repacked under a pack or world name, other files are copied, and PNGs are also
 * saved as skins. The result is recorded in ItemFileRepository before a completion notification is
 * posted.
 */
package com.cytetra.mastercraft.worker

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.api.Api
import app.cache.ItemFileRepository
import app.cache.ModItemRepository
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ItemFile
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ServerResponse
import com.cytetra.mastercraft.screen.MainActivity
import com.google.gson.Gson
import app.config.AppConfig
import download.ModFiles
import app.ext.getAppName
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import app.notification.createChannel
import okhttp3.ResponseBody

class DownloadItemWorker(context: Context, parameters: WorkerParameters) :
    AppCoroutineWorker(context, parameters) {


    private var currentFile: ItemFile? = null
    private var modItem: ModItemModel? = null
    /**
     * Set in doWork before download starts; both notification builders read it, so calling either
     * one earlier throws.
     */
    private lateinit var notificationTitle: String
    private val channelId = "com.cytetra.mastercraft.download_item"
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var filePath: String? = null
    /**
     * Progress notifications use this id directly, while the completion notification and its
     * cancel use notificationId + 1.
     */
    private var notificationId = 0

    init {
        notificationManager.createChannel(
            channelId,
            applicationContext.getAppName().plus(" Download Item"),
            applicationContext.getString(R.string.notification_channel_download_item_description)
        )
    }

    override suspend fun doWork(): Result {
        val modItemUuid = inputData.getString("mod_item_uuid")
        this.filePath = inputData.getString("mod_item_file_path")
        this.modItem = ModItemRepository.getInstance()?.getModItem(-1, modItemUuid)

        // Each missing input ends the work with success rather than failure, so WorkManager does
        // not retry a job that can never find its file.
        if (filePath.isNullOrBlank()) {
            return Result.success()
        }
        if (modItem == null) {
            return Result.success()
        }
        if (modItem?.files.isNullOrEmpty()) {
            return Result.success()
        }

        // The requested path must equal one of the item's file paths exactly; otherwise there is
        // nothing to download.
        val file = modItem?.files?.find { it.path == filePath }
        if (file == null) {
            return Result.success()
        }
        this.currentFile = file
        // The same item name and path always give the same id; for example, a sum of -42 is
        // flipped to 42 on the next line.
        notificationId = modItem?.name.hashCode() + filePath.hashCode()
        if (notificationId < 0) notificationId *= -1
        // With a blank file name the title is just the item name; file "Textures" of item "Castle"
        // gives "Downloading Textures - Castle".
        val fileName = if (file.name.isNullOrBlank()) modItem?.name else "${file.name} - ${modItem?.name}"
        notificationTitle = "Downloading $fileName"

        // A null result covers HTTP errors, a missing download location and write failures alike,
        // and each one fails the work.
        val outputFile = download()
        if (outputFile == null) {
            cancelNotification()
            return Result.failure()
        }
        val externalFile: File?
        if (outputFile.extension.endsWith("zip")) {
            // For "castle.zip" the folder is "castle"; every ".zip" in the name is removed, not
            // just the suffix.
            val zipFolder =  outputFile.name.replace(".zip","")
            val extractDir = ModFiles.getExtractDir(applicationContext, zipFolder)
            ModFiles.unzip(outputFile, extractDir)
             // Category 7 is repacked as an .mcpack and every other category as an .mcworld; a
             // null external file ends the work with success.
             externalFile = if(modItem?.catId == 7) {
                 ModFiles.getExternalFile(applicationContext, "$zipFolder.mcpack") ?: return Result.success()
            } else {
                 ModFiles.getExternalFile(applicationContext, "$zipFolder.mcworld") ?: return Result.success()
            }
            // an archive holding a single top-level folder is flattened to that folder's content
            val files:Array<File> = if(extractDir!!.listFiles()!!.size <= 2 && extractDir.listFiles()!!.count{ it.isDirectory} > 0) {
                extractDir.listFiles()!!.first { it.isDirectory }.listFiles()!!
            }else {
                extractDir.listFiles()!!
            }
            // The extracted files are packed again into the external file the game opens.
            ModFiles.zipFiles(files.map { it.toString() }.toList(), externalFile.toString())
            extractDir.delete()
            outputFile.delete()

        } else {
            // Non-zip downloads keep their name and overwrite any existing external file before
            // the downloaded copy is removed.
            externalFile = ModFiles.getExternalFile(applicationContext, outputFile.name)
                ?: return Result.success()
            outputFile.copyTo(externalFile, true)
            outputFile.delete()
        }
        // A PNG is also stored as a skin, and if that step fails the whole work fails.
        if(externalFile!!.extension.equals("png")) {
            if (!ModFiles.saveSkin(applicationContext, modItem!!, externalFile.name)) {
                cancelNotification()
                return Result.failure()
            }
        }
        // Records, under the item uuid, which external file name holds this file path.
        val itemFileRepository = ItemFileRepository.getInstance()
        itemFileRepository!!.addItem(modItem!!.uuid!!, file.name, file.path, externalFile.name)
        showCompletedNotification()

        return Result.success()

    }


    override fun cancelJob() {
        cancelNotification()
        super.cancelJob()
    }


    /**
     * Every call reuses notificationId, so each update replaces the same ongoing progress
     * notification.
     */
    private fun createForegroundInfo(text: String): ForegroundInfo {
        return ForegroundInfo(
            notificationId,
            buildProgressNotification(text)
        )
    }

    fun buildProgressNotification(text: String): Notification {
        // The Cancel action uses WorkManager's cancel intent for this worker's id, so tapping it
        // cancels this work request.
        val intent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        return NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(notificationTitle)
            .setSubText(notificationTitle)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .addAction(R.drawable.ic_close, "Cancel", intent).build()

    }

    /**
     * Tapping the notification opens MainActivity with the uuid under "item_uuid"; auto-cancel
     * then removes the notification.
     */
    fun buildCompletedNotification(): Notification {
        val downloadsIntent = Intent(applicationContext, MainActivity::class.java)
        downloadsIntent.putExtra("item_uuid", modItem!!.uuid)
        // From API 23 the flag is FLAG_MUTABLE, which makes the pending intent mutable; the
        // request code is the notification's id, so each item's notification keeps its own intent.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                applicationContext, notificationId, downloadsIntent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            // if API level < Android 6.0 use FLAG_UPDATE_CURRENT flag
            PendingIntent.getActivity(
                applicationContext, notificationId,
                downloadsIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        return NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(notificationTitle)
            .setSubText(notificationTitle)
            .setContentText("Download Completed \u2713")
            .setSmallIcon(R.drawable.ic_notification).setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

    }

    private suspend fun download(): File? {
        try {
            // The path gets exactly one slash: "mods/a.zip" and "/mods/a.zip" both become the base
            // URL + "/mods/a.zip".
            val url = AppConfig.getBaseUrl() + if(filePath!!.startsWith("/")) filePath else "/$filePath"
            val response = downloadService.fetchRaw(url)
            if (response != null && response.code() == 200) {
                // The name comes from the URL of the request that produced the response, so after
                // a redirect it is the target's name.
                val temp = File(response.raw().request.url.toString())
                var fileName = temp.name
                // replace changes every "addon" in the name, so "addon_pack.addon" becomes
                // "mcaddon_pack.mcaddon".
                if(temp.extension == "addon") {
                    fileName = fileName.replace("addon","mcaddon")
                }
                val file: File = ModFiles.getDownloadFile(applicationContext, fileName) ?: return null
                val body = response.body()!!
                // The file is returned only when the writer reports 1; the -1 returned after an
                // IOException gives null.
                return if (writeResponseBodyToDisk(file, body) == 1) file else null
            } else {
                // On a non-200 response the error body is parsed only to check its status; the
                // method returns null either way.
                val errorBody: String? = response?.errorBody()?.string()
                if (errorBody.isNullOrBlank()) return null
                var serverResponse: ServerResponse<String>? = null
                try {
                    serverResponse =
                        Gson().fromJson<ServerResponse<String>>(errorBody, ServerResponseType().type)
                } catch (e: Exception) {
                    // an unparsable error body is ignored
                }
                try {
                    // status 8001 triggers the activity's version check
                    if (serverResponse?.status == 8001) {
                        MainActivity.instance?.get()?.checkVersionUpdate()
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Gives Gson the full generic type, so the body is parsed as a ServerResponse with a String
     * payload.
     */
    internal class ServerResponseType : com.google.gson.reflect.TypeToken<ServerResponse<String?>?>()

    val downloadService: Api by lazy { Api() }


    private fun cancelNotification() {
        notificationManager.cancel(notificationId + 1)
    }

    private fun showCompletedNotification() {
        notificationManager.notify(notificationId + 1, buildCompletedNotification())

    }

    private suspend fun writeResponseBodyToDisk(
        file: File?,
        body: ResponseBody
    ): Int {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        return try {
            val fileReader = ByteArray(4096)
            // The length is -1 when the server sends none, and that value flows into the progress
            // data and the percentage below.
            val fileSize = body.contentLength()
            var fileSizeDownloaded: Long = 0
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(fileReader)
                if (read == -1) {
                    break
                }
                outputStream.write(fileReader, 0, read)
                fileSizeDownloaded += read
                // The data repeats the uuid and path so that observers can tell which file it
                // belongs to; sizes are narrowed to Int.
                val data = workDataOf(
                    "mod_item_uuid" to modItem!!.uuid,
                    "mod_item_file_path" to filePath,
                    "file_size" to fileSize.toInt(),
                    "progress" to fileSizeDownloaded.toInt()
                )
                setProgress(data)
                // For example, 4096 of 8192 bytes gives 50, which is shown as "Progress 50%".
                val progress = ((fileSizeDownloaded.toDouble() / fileSize) * 100).toInt()
                // Runs for every chunk of up to 4096 bytes read, keeping the work in the
                // foreground and refreshing the same notification.
                setForeground(createForegroundInfo(("Progress $progress%")))
            }
            outputStream.flush()
            1
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        } finally {
            // Both streams are closed on success and on failure; either one may still be null if
            // opening it failed.
            inputStream?.close()
            outputStream?.close()
        }
    }


}
