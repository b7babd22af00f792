/*
 * A bottom-sheet dialog fragment base that inflates a subclass layout, opens fully expanded and
 * keeps at most one alert dialog. onCreate applies a fixed sheet style, onCreateView inflates
 * getLayoutId, and onViewCreated hands the root view to initView. If inflation throws, the error
 * goes to Crashlytics, the sheet dismisses itself and no view is created. The tracked alert and
 * itemClickListener are cleared both in dismissAllowingStateLoss and in onDestroy.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    var itemClickListener: OnItemClickListener? = null

    private var dialog: AlertDialog? = null

    /**
     * Drops the listener and the tracked alert before the sheet goes, so no callback reaches a
     * dismissed sheet.
     */
    override fun dismissAllowingStateLoss() {
        itemClickListener = null
        dialog?.setOnShowListener(null)
        dialog?.dismiss()
        dialog = null
        super.dismissAllowingStateLoss()
    }


    /**
     * The earlier alert is dismissed first, so only one is held and shown at a time.
     */
    fun showDialog(builder: MaterialAlertDialogBuilder) {
        dismissDialog()
        dialog = builder.show()
    }

    fun dismissDialog() {
        dialog?.setOnShowListener(null)
        dialog?.dismiss()
        dialog = null
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it is called here rather than in a
        // later callback.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }


    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return try {
            inflater.inflate(getLayoutId(), container, false)
        } catch (th: Exception) {
            th.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(th)
            dismissAllowingStateLoss()
            null
        }
    }

    abstract fun getLayoutId(): Int

    //init your views here
    abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    override fun onDestroy() {
        itemClickListener = null
        dismissDialog()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun onStart() {
        super.onStart()
        // Without a view or a parent container there is no sheet to configure yet.
        if (view?.parent == null) return
        val parentView = requireView().parent as View
        val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parentView)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Expanded plus skipCollapsed means a downward drag hides the sheet instead of stopping at
        // the peek height.
        bottomSheetBehavior.setSkipCollapsed(true)
        bottomSheetBehavior.setHideable(true)


    }


    /**
     * Final so subclasses set up their views only through initView.
     */
    override final fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }
}
