/*
 * A bottom sheet that asks the user to rate the app and routes each choice. Close and exit log an
 * event and dismiss. Submit logs the rating, rejects ratings below 1, and saves the rating in the
 * background. A rating below 4 then opens a feedback dialog that can send an email, while 4 or
 * more opens the store rating through rateApp. The companion functions decide whether the sheet
 * opens, using AppPreferences. They never open it again after it has been shown once, or after a
 * saved rating of 4 or more, and the activity path also requires enough app opens.
 */
package com.cytetra.mastercraft.screen.rate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytetra.mastercraft.R
import kotlinx.coroutines.launch
import app.cache.AppPreferences
import app.config.AppConfig
import app.analytics.AnalyticsTracker
import app.ext.getAppName
import app.ext.makeAlertDialog
import app.ext.navigateSafely
import app.ext.rateApp
import app.ext.sendEmail
import app.ext.showToast
import app.base.BaseActivity
import app.base.BaseBottomSheetFragment
import app.cache.DataCacheRepository
import java.util.Locale
import app.ext.rootNavigate

class RateBottomSheet : BaseBottomSheetFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.bottom_sheet_rate_app

    override fun initView(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.image_view_close).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_exit).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)

        val tvMsg = requireView().findViewById<TextView>(R.id.text_view_message)
        // Fills the message's placeholder with the app name, formatted in the device's default
        // locale.
        tvMsg.text = String.format(Locale.getDefault(), getString(R.string.message_rate_on_exit), context?.getAppName())
    }

    override fun onClick(v: View?) {

        // A null view, or an id not listed here, does nothing.
        when(v?.id){

            R.id.image_view_close->{
                AnalyticsTracker.logEvent("rate_app_op_close_pr")
                dismissAllowingStateLoss()
            }

            R.id.btn_exit->{
                onExitPressed()
            }

            R.id.btn_submit->{
                onRateAndExitPressed()
            }
        }

    }

    private fun onExitPressed(){

        // analytics
        AnalyticsTracker.logEvent("rate_app_op_exit_pr")
        dismissAllowingStateLoss()
    }

    private fun onRateAndExitPressed(){

        // analytics
        val ratingBar = requireView().findViewById<AppCompatRatingBar>(R.id.rating_bar)
        val currentRating = ratingBar.rating
        // Logged before validation, so submissions with an empty rating are recorded too.
        AnalyticsTracker.logEvent("rate_app_op_submit_pr", ratingDesc = currentRating.toString())

        // A rating of 0 or 0.5 shows a toast and keeps the sheet open, and nothing is saved.
        if(currentRating<1){
            context?.showToast(R.string.error_empty_rating, Toast.LENGTH_SHORT)
            return
        }

        // Launched on the activity's lifecycle, so the save is not cancelled when
        // dismissAllowingStateLoss destroys this sheet's view below.
        requireActivity().lifecycleScope.launch {
            DataCacheRepository.getInstance()?.userHasRated()
            // toInt truncates, so a rating of 3.5 is stored as 3.
            AppPreferences.getInstance()?.setUserRating(currentRating.toInt())
        }

        // A rating of 3.5 opens the feedback dialog, while 4.0 thanks the user, opens the store
        // and dismisses the sheet.
        if(currentRating<4){
            showFeedbackDialog()
        }else{
            context?.showToast(R.string.message_thank_for_rate)
            context?.rateApp()
            dismissAllowingStateLoss()
        }
    }

    private fun showFeedbackDialog(){
        // Not cancelable, so the dialog closes only through Skip or Send, and both of them dismiss
        // the sheet.
        val dialog = requireContext().makeAlertDialog()
            .setTitle("Alert")
            .setMessage(getString(R.string.prompt_request_to_contact_on_inconvenience_context))
            .setNegativeButton("Skip"){ _ , _ ->
                dismissAllowingStateLoss()
            }
            .setPositiveButton("Send"){ _ , _ ->
                context?.let { ctx->
                    // request to contact
                    val subject = "${context?.getAppName()}: Feedback"
                    val messages = getString(R.string.message_feedback)
                    ctx.sendEmail("help@feedback.example", subject, messages, "Feedback")
                }
                dismissAllowingStateLoss()
            }.setCancelable(false)

        showDialog(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun showFromActivity(activity: BaseActivity){

            // The check `!= false` also returns when AppPreferences has no instance, so the `!!`
            // calls below run only when an instance exists.
            if(AppPreferences.getInstance()?.isRateDialogShown() != false) return
            if(AppPreferences.getInstance()!!.getUserRating()>=4) return
            if(AppPreferences.getInstance()!!.getOpenCount() < AppConfig.getMinOpenCountForRate()) return
            // For example, with a minimum of 3 and an interval of 5, the sheet can appear at open
            // counts 5, 10 and so on, but never at 3 or 4.
            val shouldAppear = (AppPreferences.getInstance()!!.getOpenCount() % AppConfig.getRateDialogInterval() == 0)
            if (shouldAppear) {
                activity.rootNavigate(R.id.action_open_rate_app_dialog)
                // The flag is set right after navigation, so the sheet appears at most once across
                // both entry points.
                AppPreferences.getInstance()?.setRateDialogShown(true)
            }
        }

        /**
         * Unlike the activity path, this path ignores the open count and shows the sheet whenever
         * the flag and the rating allow it.
         */
        fun showFromFragment(fragment: Fragment){

            if(AppPreferences.getInstance()?.isRateDialogShown() != false) return
            if(AppPreferences.getInstance()!!.getUserRating()>=4) return

            fragment.navigateSafely(R.id.action_open_rate_app_dialog)
            AppPreferences.getInstance()?.setRateDialogShown(true)
        }
    }
}
