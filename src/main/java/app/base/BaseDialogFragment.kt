/*
 * A dialog fragment base that inflates a layout, runs setup hooks in a fixed order, stretches the
 * window to full width and reports screen views. onViewCreated calls onPreSetup, setupListeners,
 * loadData and then setupViews. onResume reports screenName unless skipScreenTracking is set.
 * onDestroyView cancels job, removes the alert's show listener and hides the keyboard; onDestroy
 * then dismisses the alert and releases rootView.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsTracker
import app.ext.ViewUtils
import kotlinx.coroutines.Job
import app.ext.hideKeyboard

/**
 * skipScreenTracking only stops screen tracking in onResume; nothing else reads it.
 */
abstract class BaseDialogFragment(
    /**
     * Set to true if you don't want this [DialogFragment] to be displayed in our stats. Useful
     * for embedded/persistent [DialogFragment] for example
     */
    protected var skipScreenTracking: Boolean = false,
) : DialogFragment() {

    /**
     * Released through ViewUtils.releaseView in releaseViews, but only once something has assigned
     * it.
     */
    var rootView: View? = null
    var alertDialog: AlertDialog? = null
    /**
     * Cancelled in onDestroyView, so work stored here stops with the view.
     */
    var job: Job? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun onPreSetup() {}
    abstract fun setupViews()
    abstract fun loadData()

    /**
     * Both fields end up null, so a second call finds nothing and does nothing.
     */
    fun releaseViews() {
        alertDialog?.let {
            it.setOnShowListener(null)
            it.dismiss()
        }
        rootView?.let {
            ViewUtils.releaseView(it)
        }
        rootView = null
        alertDialog = null
    }

    fun setupListeners() {}

    fun onReleased() {}

    /**
     * Defaults to the runtime subclass's simple name.
     */
    open val screenName: String
        get() = this.javaClass.simpleName


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        releaseViews()
        onReleased()
        super.onDestroy()
    }

    override fun onDestroyView() {

        // Only the show listener is removed here; the alert is dismissed later in onDestroy.
        alertDialog?.let {

            it.setOnShowListener(null)
        }

        job?.cancel()

        // Uses the host activity's focused view; with no activity or no focus, nothing is hidden.
        val view = activity?.currentFocus
        view?.let {
            it.hideKeyboard()
        }


        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!skipScreenTracking) {
            AnalyticsTracker.trackScreen(requireActivity(), screenName)
        }
    }

    override fun onStart() {
        super.onStart()
        // In onStart the dialog window exists; it is widened to the screen width while the height
        // wraps the content. When the fragment is not shown as a dialog, dialog is null and this
        // is skipped.
        if (dialog != null) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fixed order lets setupViews rely on listeners and data loading already having
        // started.
        onPreSetup()
        setupListeners()
        loadData()
        setupViews()
    }

}
