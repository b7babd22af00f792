/*
 * Builds one InstallButton per file of a mod item and keeps each button in step with files on disk
 * and with WorkManager download jobs. bindItem fills fileKeys with a work tag per file, adds any
 * missing buttons and starts a one-second polling loop. On each tick, runRefresh reads the
 * progress of running or enqueued work for every tag, updates the matching buttons and posts
 * itself again. Buttons are found again by an id hashed from the item uuid plus the file path.
 * Button callbacks update the button before going on to the outer listener, and stopRefresh ends
 * the loop.
 */
package app.mod.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import worker.DownloadKeys
import download.ModFiles
import app.ext.hide
import holders.RefreshableViewHolder
import app.install.ItemFileListener
import app.ui.snap.InstallButton
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ItemFile
import com.cytetra.mastercraft.repository.model.ModItemModel

class InstallButtonsHolder(
    parent: View,
    private val installListener: ItemFileListener
) : RecyclerView.ViewHolder(parent),
    ItemFileListener, RefreshableViewHolder {

    /**
     * Button callbacks and refresh read this with !!, so bindItem must run before any of them.
     */
    private var item: ModItemModel? = null
    /**
     * Maps each file of the current item to the tag used to find its download work, and is rebuilt
     * on each bind that has files.
     */
    private val fileKeys = mutableMapOf<ItemFile, String>()
    /**
     * One Runnable is reused for every post so that removeCallbacks can find and cancel it.
     */
    private var refreshRunnable: Runnable? = null

    /**
     * Returns null for null or empty input but an empty list when nothing is active; callers treat
     * both the same way.
     */
    private fun filterActiveWork(workInfos: List<WorkInfo>?): List<WorkInfo>? {
        if (workInfos.isNullOrEmpty()) return null
        val active = mutableListOf<WorkInfo>()
        for (workInfo in workInfos) {
            if (workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED) {
                active.add(workInfo)
            }
        }
        return active
    }

    private fun scheduleRefresh() {
        itemView.context ?: return
        if (item == null) return
        // removeCallbacks drops every pending post of the shared runnable, so repeated binds do
        // not stack several loops.
        cancelRefresh()
        itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
            ?.postDelayed(getRefreshRunnable(), 1000)
    }

    override fun onFileOpened(itemFile: ItemFile) {
        val itemMod = item!!
        val viewId = (itemMod.uuid + itemFile.path).hashCode()
        val installBtn =
            itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
                .findViewById<InstallButton>(viewId)
        if (installBtn != null) {
            // Passing 0 for both size and progress takes the percentage path with a zero size, so
            // a file not on disk shows 0 percent rather than the download state.
            updateInstallButton(installBtn, itemFile, 0, 0)
        }
        installListener.onFileOpened(itemFile)
    }

    override fun onFileRemoved(itemFile: ItemFile) {
        val itemMod = item!!
        val viewId = (itemMod.uuid + itemFile.path).hashCode()
        val installBtn =
            itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
                .findViewById<InstallButton>(viewId)
        if (installBtn != null) {
            // No size or progress is passed, so the button falls back to the download state unless
            // the file is still found on disk.
            updateInstallButton(installBtn, itemFile)
        }
        installListener.onFileRemoved(itemFile)
    }

    /**
     * Sharing changes no button, so the call is only forwarded.
     */
    override fun onFileShared(file: ItemFile?) {
        installListener.onFileShared(file)
    }

    /**
     * One tick of the polling loop: it updates progress and then re-posts the same runnable one
     * second later. The loop ends only when cancelRefresh removes the pending post.
     */
    private fun runRefresh() {
        refreshDownloadProgress()
        if (refreshRunnable != null) {
            itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
                ?.postDelayed(refreshRunnable!!, 1000)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            installListener: ItemFileListener
        ): InstallButtonsHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.view_holder_mod_detail_install_buttons,
                    parent,
                    false
                )
            return InstallButtonsHolder(view, installListener)
        }
    }

    /**
     * Binding the same item again adds nothing, because each button is looked up by its id before
     * one is created.
     */
    fun bindItem(item: ModItemModel) {
        // A recycled holder drops the buttons of the item it showed before.
        if (this.item?.uuid != item.uuid) itemView.findViewById<LinearLayout>(R.id.installButtonsLayout).removeAllViews()
        this.item = item

        // Items of this category get a single button for their server address instead of files
        if (item.catId == 5) {
            addServerButton()
            return
        }

        // An item without files adds no buttons and starts no polling, and the loading spinner
        // stays as it was.
        if (item.files.isNullOrEmpty()) return

        // Keys are rebuilt from scratch so that files dropped from the item are no longer polled.
        fileKeys.clear()
        item.files?.forEach { file ->
            fileKeys[file] = DownloadKeys.keyFor(this.item?.uuid ?: "", file.path)
            val itemMod = item
            // This is the same id formula the callbacks and refresh use. For example, uuid "a1"
            // and path "x.zip" give "a1x.zip".hashCode().
            val viewId = (itemMod.uuid + file.path).hashCode()
            val layout = itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
            if (layout.findViewById<InstallButton>(viewId) == null) {
                val installBtn = InstallButton(itemView.context).apply {
                    id = viewId
                    listener = this@InstallButtonsHolder
                    itemFile = file
                    // No progress is passed, so the button starts as open if the file is already
                    // downloaded and in the download state otherwise.
                    updateInstallButton(this, file)
                }
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The spinner is hidden as soon as any button is added.
                itemView.findViewById<ProgressBar>(R.id.progressBarLoadingInstallBtn).hide()
                itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
                    .addView(installBtn, params)
            }
        }

        scheduleRefresh()
    }

    /**
     * Picks a state in this order: nothing without an item uuid, open when the file is downloaded,
     * a percentage when both size and progress are given, and the download state otherwise. For
     * example, progress 512 of fileSize 2048 gives 512.0 / 2048 * 100 = 25, and a zero size gives
     * 0 instead of dividing.
     */
    fun updateInstallButton(
        installBtn: InstallButton,
        file: ItemFile,
        fileSize: Int? = null,
        progress: Int? = null
    ) {
        val itemUuid = item?.uuid

        if (itemUuid.isNullOrBlank()) return

        // The disk check comes before any progress value, so a finished file shows open even while
        // its work is still reported.
        if (ModFiles.isDownloaded(itemView.context, itemUuid, file)) {
            installBtn.showOpenState()
            return
        }

        if (progress != null && fileSize != null) {
            val percentage = if (fileSize != 0) (progress.toDouble() / fileSize * 100).toInt() else 0
            installBtn.setProgress(percentage)
        } else {
            installBtn.showDownloadState()
        }
    }

    /**
     * Adds one open-state button keyed by uuid plus server address, with no itemFile set. A second
     * call for the same item finds the existing id and adds nothing.
     */
    fun addServerButton() {
        val item = this.item!!
        val viewId = (item.uuid + item.serverAddress).hashCode()
        val layout = itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
        if (layout.findViewById<InstallButton>(viewId) == null) {
            val installBtn = InstallButton(itemView.context).apply {
                id = viewId
                listener = this@InstallButtonsHolder
                showOpenState()
            }
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            itemView.findViewById<ProgressBar>(R.id.progressBarLoadingInstallBtn).hide()
            itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
                .addView(installBtn, params)
        }
    }

    /**
     * For each file tag it waits on the WorkManager future with get(), takes the progress Data of
     * the first active job, and passes its size and progress to the matching button.
     */
    private fun refreshDownloadProgress() {
        val context = itemView.context
        val ctx = context ?: return
        if (fileKeys.isEmpty()) return

        val workManager = WorkManager.getInstance(ctx)
        for ((file, key) in fileKeys) {
            val infos = workManager.getWorkInfosByTag(key).get()
            val activeInfos = filterActiveWork(infos)
            var progress: Data? = null
            // With no active work, progress stays null, so both values below are null and the
            // button shows the open or download state.
            if (!activeInfos.isNullOrEmpty()) {
                progress = activeInfos.first().progress
            }
            val itemMod = item!!
            val viewId = (itemMod.uuid + file.path).hashCode()
            val layout = itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
            // Files whose button is not in the layout are skipped.
            val installBtn = layout.findViewById<InstallButton>(viewId) ?: continue
            // Missing keys read as 0, so active work that has not reported yet shows 0 percent.
            updateInstallButton(
                installBtn,
                file,
                progress?.getInt("file_size", 0),
                progress?.getInt("progress", 0)
            )
        }
    }

    /**
     * The runnable is created once, so every post and every removal uses the same instance.
     */
    private fun getRefreshRunnable(): Runnable {
        if (refreshRunnable == null) {
            refreshRunnable = Runnable { this@InstallButtonsHolder.runRefresh() }
        }
        return refreshRunnable!!
    }

    override fun stopRefresh() {
        cancelRefresh()
    }

    /**
     * If the runnable was never created, nothing can be pending and there is nothing to cancel.
     */
    private fun cancelRefresh() {
        if (itemView.context == null) return
        val runnable = refreshRunnable ?: return
        itemView.findViewById<LinearLayout>(R.id.installButtonsLayout)
            ?.removeCallbacks(runnable)
    }
}
