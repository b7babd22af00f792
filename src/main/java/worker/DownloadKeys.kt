package worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

/** The keys a mod file's download work is known by. */
object DownloadKeys {

    /** The tag of the one download of the item's file at [path]. */
    fun keyFor(uuid: String, path: String) = "download:$uuid:$path"

    /** Hands [data] to a new one-time work of [W]; WorkManager runs it. */
    inline fun <reified W : ListenableWorker> enqueueOneTimeWork(context: Context, vararg data: Pair<String, Any?>) =
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<W>().setInputData(workDataOf(*data)).build())
}
