/*
 * A fragment base that inflates a layout, runs hooks in a fixed order, can wrap a RecyclerView
 * adapter with native ads, shows one alert at a time and reports screen views. onViewCreated
 * clears viewDestroyed and runs onPreViewCreated, onPostViewCreated, loadData and then setupViews.
 * setupAdapter creates a single ad wrapper per fragment and starts an ad load; toOriginalPosition
 * maps list positions back through that wrapper. onDestroyView cancels job and hides the keyboard;
 * onDestroy releases the ad wrapper, the dialog fragment and the alert.
 */
package app.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads.AdPositionConfig
import ads.AdWrapperAdapter
import app.analytics.AnalyticsTracker
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewUtils
import app.ext.makeAlertDialog
import com.cytetra.mastercraft.R
import kotlinx.coroutines.Job
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import app.ext.hideKeyboard

@Suppress("unused")
abstract class BaseFragment(
    /**
     * Set to true if you don't want this [Fragment] to be displayed in our stats. Useful
     * for embedded/persistent [Fragment] for example
     */
    var skipScreenTracking: Boolean = false) : Fragment() {

    /** The view of the dialog the screen shows. */
    var dialogView: View? = null

    /**
     * Dismissed with state loss and cleared in onDestroy.
     */
    private var dialogFragment: BaseDialogFragment? = null

    var alertDialog: AlertDialog? = null

    var job: Job? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Created once in setupAdapter, reused by later calls, and released in onDestroy.
     */
    private var adLoader: AdWrapperAdapter? = null

    /**
     * Read by loadNativeAd; null becomes position 0.
     */
    var adPosition: Int? = null

    /**
     * Read by loadNativeAd; null becomes an empty array.
     */
    var adIds: Array<Int>? = null

    var adType: Int? = null

    var visibleBackType: Int? = null

    var mode: Int? = null

    /**
     * Wraps [viewAdapter] in the native ad adapter, unless no native ad unit id is configured.
     */
    fun setupAdapter(viewList: RecyclerView, viewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        // A blank ad unit id turns ads off, and the plain adapter is attached directly.
        val mediumNativeId = getString(R.string.applovin_native_medium)
        if (!mediumNativeId.isBlank()) {
            // Only the first call builds the wrapper and loads an ad; later calls attach the same
            // wrapper again. The context is passed inside a WeakReference, so the wrapper does not
            // hold it strongly.
            if (adLoader == null) {
                val placeholderFactory = WeakReference<Context>(requireContext())
                adLoader = AdWrapperAdapter(placeholderFactory, viewAdapter)

                loadNativeAd()
            }

            viewList.adapter = adLoader
        } else {
            viewList.adapter = viewAdapter
        }
    }

    fun loadNativeAd() {

        val mediumNativeId = getString(R.string.applovin_native_medium)
        if (mediumNativeId.isBlank()) {
            return
        }

        // Example: with adIds and adPosition both null, the config is built from an empty array
        // and position 0.
        val adPositionConfig = AdPositionConfig(adIds?: arrayOf(), adPosition?: 0)
        adLoader!!.loadAd(mediumNativeId, adPositionConfig)

    }

    fun onItemChanged(position: Int) {
    }

    /**
     * Null when no ad wrapper exists; otherwise the wrapper maps a list position to the wrapped
     * adapter's position.
     */
    fun toOriginalPosition(position: Int): Int? {
        return adLoader?.toOriginalPosition(position)
    }

    @CallSuper
    open fun onPreViewCreated() {}

    abstract fun setupViews()

    abstract fun loadData()

    @CallSuper
    private fun onPostViewCreated() {}

    fun onReleaseResources() {

    }

    /**
     * True until onViewCreated runs, and set back to true in onDestroyView and onDestroy; only
     * this class writes it.
     */
    var viewDestroyed = true
        private set

    fun showAlertResource(
        resId: Int,
    ) {
        showSimpleAlert(null, getString(resId))
    }

    fun showAlertMessage(message: String) {
        showSimpleAlert(null, message)
    }

    fun showAlert(
        title: String?,
        message: String,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)? = null,
        positiveText: String? = null,
        negativeText: String? = null,
    ) {
        // The alert is skipped when the fragment is detached or the activity is finishing or
        // destroyed, because a dialog needs a live activity window.
        if (context != null && activity != null &&
            !requireActivity().isFinishing && !requireActivity().isDestroyed
        ) {
            val alertBuilder = requireContext().makeAlertDialog()
                .setTitle(title ?: "Alert")
                .setMessage(message)
                .setCancelable(false)

            if (positiveListener != null) {
                // Each button is added only when its listener is not null; custom texts fall back
                // to the alert_ok and alert_no strings.
                alertBuilder.setPositiveButton(positiveText ?: getString(R.string.alert_ok)) { it, i ->
                    positiveListener.invoke(it, i)
                }
            }
            if (negativeListener != null) {
                alertBuilder.setNegativeButton(negativeText ?: getString(R.string.alert_no)) { it, i ->
                    negativeListener.invoke(it, i)
                }
            }
            showAlertBuilder(alertBuilder)
        }
    }

    fun showSimpleAlert(title: String?, message: String) {
        if (context != null && activity != null &&
            !requireActivity().isFinishing && !requireActivity().isDestroyed
        ) {
            // Unlike showAlert, this one always has an OK button, which only closes the alert.
            val alertBuilder = requireContext().makeAlertDialog()
                .setTitle(title ?: "Alert")
                .setMessage(message)
                .setPositiveButton(getString(R.string.alert_ok)) { _, _ ->
                }
                .setCancelable(false)
            showAlertBuilder(alertBuilder)
        }
    }

    /**
     * dismissDialogs also releases and clears dialogView, not just the previous alert.
     */
    fun showAlertBuilder(alertBuilder: MaterialAlertDialogBuilder) {
        dismissDialogs()
        this.alertDialog = alertBuilder.show()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    @CallSuper
    override fun onDestroy() {
        adLoader?.release()
        adLoader = null

        dialogFragment?.dismissAllowingStateLoss()
        dialogFragment = null

        dismissDialogs()
        onReleaseResources()

        viewDestroyed = true
        super.onDestroy()
    }

    @CallSuper
    override fun onDestroyView() {

        // Only the show listener is removed here; dismissDialogs in onDestroy does the dismissal.
        alertDialog?.let {
            it.setOnShowListener(null)
        }

        job?.cancel()
        // The keyboard is hidden from the host activity's focused view; with no activity or no
        // focus, nothing happens.
        val view = activity?.currentFocus
        view?.let {
            it.hideKeyboard()
        }

        viewDestroyed = true

        super.onDestroyView()
    }

    /**
     * Besides dismissing the alert, this releases dialogView, so every showAlertBuilder call also
     * drops dialogView.
     */
    fun dismissDialogs() {
        alertDialog?.let {
            it.setOnShowListener(null)
            it.dismiss()
        }
        this.dialogView?.let {
            ViewUtils.releaseView(it)
        }
        this.dialogView = null
        alertDialog = null
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // screenName defaults to the runtime subclass's simple name.
        if (!skipScreenTracking) {
            AnalyticsTracker.trackScreen(requireActivity(), screenName)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared before the hooks run, so loadData and setupViews see the view as live.
        viewDestroyed = false

        onPreViewCreated()
        onPostViewCreated()
        loadData()
        setupViews()

    }
    open val screenName: String
        get() = this.javaClass.simpleName
}
