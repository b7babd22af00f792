package download

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.cytetra.mastercraft.worker.DownloadItemWorker
import worker.DownloadKeys

/** Starts and cancels the download of a mod's file (DownloadItemWorker) in the background. */
object DownloadWorkHelper {

    /** The tag every download of the item's files carries; the item is known by its uuid alone. */
    fun workTag(uuid: String?, name: String?) = "download:$uuid"

    /** Enqueues the file's download, unless it is already on its way. */
    fun startDownload(workManager: WorkManager, uuid: String, path: String) {
        // Every request carries the item tag and its per-file key, so downloads can be found per
        // item or per file.
        val request = OneTimeWorkRequestBuilder<DownloadItemWorker>()
            .setInputData(workDataOf("mod_item_uuid" to uuid, "mod_item_file_path" to path))
            .addTag(workTag(uuid, null))
            .addTag(DownloadKeys.keyFor(uuid, path))
            .build()
        // KEEP leaves a queued or running download with the same key alone and drops this request,
        // so a second tap starts nothing new.
        workManager.enqueueUniqueWork(DownloadKeys.keyFor(uuid, path), ExistingWorkPolicy.KEEP, request)
    }

    /**
     * Only this file's download is cancelled; the item's other files keep going.
     */
    fun cancelDownload(workManager: WorkManager, uuid: String, path: String) {
        workManager.cancelUniqueWork(DownloadKeys.keyFor(uuid, path))
    }
}
