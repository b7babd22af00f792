/*
 * Compound button whose label, icon, background and progress bar show one of three states held in
 * state. The states are 1 for download, 2 for downloading and 3 for open. Callers drive it through
 * showDownloadState, setProgress and showOpenState. Taps on the button body or its icon become
 * ItemFileListener calls chosen by the current state. The label's name suffix comes from itemFile,
 * so itemFile must be set before these calls for the name to appear.
 */
package app.ui.snap

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.install.ItemFileListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ItemFile
import androidx.core.content.ContextCompat
import app.ext.show
import app.ext.hide

class InstallButton(
    context: Context
) : FrameLayout(context), View.OnClickListener {
    
    var itemFile: ItemFile? = null
    var progressBar: ProgressBar? = null
    var labelView: TextView? = null
    var backgroundView: View? = null
    var iconView: ImageView? = null
    // 1 = download, 2 = downloading, 3 = open
    var state: Int = 1

    var listener: ItemFileListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val itemView = View.inflate(context, R.layout.view_item_install_button, this)
        
        labelView = itemView.findViewById<TextView>(R.id.text_view_label)
        iconView = itemView.findViewById<ImageView>(R.id.image_view_icon)
        progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar_download)
        backgroundView = itemView.findViewById(R.id.background_view)


        // Both the container and the icon get this listener, and onClick tells them apart by view
        // id.
        itemView.findViewById<RelativeLayout>(R.id.view_item_install_btn).setOnClickListener( this )
        iconView?.setOnClickListener(this)

    }

    fun setProgress(progress: Int) {
        // A negative progress only swaps back the download icon and hides the bar; state and label
        // stay as they were.
        when (progress < 0) {
            true -> {
                iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download_2))
                progressBar?.let { it.hide() }
            }
            else -> {
                state = 2
                progressBar?.let { it.show() }
                // Zero gives an indeterminate bar and any positive value a determinate one.
                progressBar?.isIndeterminate = (progress < 1)
                iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_2))

                // Example: name "Map" and progress 45 give "DOWNLOAD (Map) 45%"; a null or blank
                // name drops the bracketed part.
                labelView?.text = ("DOWNLOAD" + (itemFile?.name?.let {
                    if (!it.isBlank())
                        " ($it)"
                    else
                        ""
                } ?: "") + " ${progress}%")
            }
        }
    }

    fun onPrimaryClick() {
        // In state 2 a tap on the button body does nothing.
        when (state) {
            1 -> itemFile?.let { listener?.onFileOpened(it) }
            // onFileShared receives itemFile even when it is null, while the other callbacks are
            // skipped without a file.
            3 -> listener?.onFileShared(itemFile)
        }
    }

    fun onSecondaryClick() {
        // Unlike onPrimaryClick, any state other than 1 or 3, i.e. downloading, makes an icon tap
        // remove the file, matching the close icon that setProgress shows.
        when (state) {
            1 -> itemFile?.let { listener?.onFileOpened(it) }
            3 -> listener?.onFileShared(itemFile)
            else -> itemFile?.let { listener?.onFileRemoved(it) }
        }
    }


    fun showDownloadState() {
        state = 1
        labelView?.text = (
            "DOWNLOAD"
                +
                (itemFile?.name?.let { if (!it.isBlank()) " ($it)" else "" }
                ?: "")
        )
        backgroundView?.background = ContextCompat.getDrawable(context, R.drawable.button_accent)
        iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_download_2))
        iconView?.let { it.show() }
        progressBar?.let { it.hide() }
    }

    fun showOpenState() {
        state = 3
        // The icon is not made visible here, so it keeps the visibility left by earlier calls.
        labelView?.text = ("OPEN" + (itemFile?.name?.let { if (!it.isBlank()) " ($it)" else "" } ?: ""))
        backgroundView?.background = ContextCompat.getDrawable(context, R.drawable.button_success)
        iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_2))
        progressBar?.let { it.hide() }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.view_item_install_btn -> onPrimaryClick()
            R.id.image_view_icon -> onSecondaryClick()
        }


    }




}
