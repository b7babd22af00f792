package app.base

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.ext.makeAlertDialog
import com.cytetra.mastercraft.R
import kotlinx.coroutines.Job
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ext.hideKeyboard

/**
 * Base class for Activities with shared alert, keyboard and lifecycle cleanup handling.
 */
abstract class BaseActivity : AppCompatActivity() {

    var job: Job? = null

    private var alertDialog: androidx.appcompat.app.AlertDialog? = null
    private var dialog: android.app.Dialog? = null
    var dialogFragment: BaseDialogFragment? = null

    abstract fun getLayoutId(): Int

    /**
     * Called from onCreate after [onLayoutReady].
     */
    abstract fun initialize(savedInstanceState: Bundle?)

    /**
     * Called from onCreate after [initialize]: loads and registers what the screen works with.
     */
    open fun setUpData() {}

    /**
     * Final so the order stays fixed: content view, onLayoutReady, initialize, setUpData, back button, then
     * setupViews, which can rely on everything before it.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onLayoutReady()
        initialize(savedInstanceState)
        setUpData()
        setupBackButton()
        setupViews()
    }

    /**
     * Called from onCreate right after the content view has been set.
     */
    open fun onLayoutReady() {}

    fun setupBackButton() {
        // The back button is optional; layouts without a view carrying this id get no listener.
        findViewById<ImageView?>(R.id.backButton)?.setOnClickListener { onBackPressed() }
    }

    abstract fun setupViews()

    /**
     * Dialogs are dismissed and the keyboard hidden before super.onDestroy while the window still
     * exists; the job and dialog fragment are dropped so nothing outlives the Activity.
     */
    public override fun onDestroy() {
        dismissAlert()
        dismissDialog()
        onCleanup()
        hideKeyboard()
        job?.cancel()
        dialogFragment?.dismissAllowingStateLoss()
        dialogFragment = null
        super.onDestroy()
    }

    fun hideKeyboard() {
        currentFocus?.let { v ->
            v.hideKeyboard()
            v.clearFocus()
        }

    }

    fun dismissAlert() {
        alertDialog?.let { alertDialog ->
            alertDialog.dismiss()
            this.alertDialog = null
        }
    }

    fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    fun onCleanup() {}

    fun showAlertResource(resId: Int) {
        showAlert(null, getString(resId), { _, _ -> })
    }

    fun showAlertMessage(message: String) {
        showAlert(null, message, { _, _ -> })
    }

    /**
     * Without a title the dialog reads "Alert". The dialog is shown not cancelable; a
     * button is added only for each listener that is not null, so passing null for both leaves no
     * button.
     */
    fun showAlert(
        title: String?,
        message: String,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)? = null,
    ) {
        val alertBuilder = this.makeAlertDialog()
            .setTitle(title ?: "Alert")
            .setMessage(message)
            .setCancelable(false)

        if (positiveListener != null) {
            alertBuilder.setPositiveButton(getString(R.string.alert_ok)) { it, i ->
                positiveListener.invoke(it, i)
            }
        }
        if (negativeListener != null) {
            alertBuilder.setNegativeButton(getString(R.string.alert_no)) { it, i ->
                negativeListener.invoke(it, i)
            }
        }
        showAlertBuilder(alertBuilder)
    }

    /**
     * Any alert already showing is dismissed first, so at most one tracked alert stays open per
     * Activity.
     */
    fun showAlertBuilder(alertBuilder: MaterialAlertDialogBuilder) {
        // We reassign to alertDialog so that we can dismiss it again if we need to
        dismissAlert()
        alertDialog = alertBuilder.show()
    }
}
