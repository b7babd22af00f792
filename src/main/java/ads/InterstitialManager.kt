/*
 * Shows interstitial ads from one shared object and uses a countdown to show one only on some
 * calls. showAd and showWithCounter either skip the ad and decrement the countdown, or reset it
 * and pass to showOrLoad. showOrLoad shows a ready ad through showMaxAd; if there is none, the
 * caller goes on at once and loadIfNeeded starts a load. Both listeners and the loading methods
 * share the loading flag and the ad reference. A new load starts only when no load is running and
 * no ready ad exists.
 */
package ads

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cytetra.mastercraft.R
import app.config.AppConfig
import app.analytics.Logger
import java.lang.ref.WeakReference

object InterstitialManager {

    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Calls left to skip before the next ad is tried; it is reset to interstitialFrequency - 1
     * each time one is tried.
     */
    private var adCountdown: Int = 0
    private var loading = false
    /**
     * Only showMaxAd sets this, and while it is false showAd bypasses the countdown, so the first
     * calls try an ad at once.
     */
    private var showing = false

    /**
     * Attached just before an ad is shown and carries the caller's callback to the moment the ad
     * closes; it holds the activity only weakly.
     */
    private class ShowAdListener<T : ComponentActivity>(
        private val activityRef: WeakReference<T>,
        private val handle: (Int) -> Unit,
    ) : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd?) {
        }

        override fun onAdClicked(ad: MaxAd?) {
        }

        override fun onAdDisplayed(ad: MaxAd?) {
        }

        override fun onAdHidden(ad: MaxAd?) {
            val activity = activityRef.get() ?: return
            if (activity.isDestroyed || activity.isFinishing || activity.isRestricted) return

            // If the activity is not started, the callback waits in the lifecycle scope until it
            // is started again.
            if (isLifecycleActive(activity.lifecycle)) {
                handle(1)
            } else {
                activity.lifecycleScope.launchWhenStarted {
                    handle(1)
                }
            }
            // Dropping the shown ad means the isReady check in loadIfNeeded no longer blocks a
            // fresh load.
            interstitialAd = null
            if (loading) return
            loadIfNeeded(activityRef)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Logger.log("-->>> MaxAdListener:onAdDisplayFailed: $ad | $error")
            // An ad that could not show ends as a hidden one: the caller goes on and a new ad loads.
            onAdHidden(ad)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            Logger.log("-->>> MaxAdListener:onAdLoadFailed: $adUnitId | $error")
        }
    }

    private class InterstitialAdListener : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd?) {
            // Clearing the flag set in loadAd lets loadIfNeeded and showOrLoad start another load
            // later.
            loading = false
        }

        override fun onAdClicked(ad: MaxAd?) {
        }

        override fun onAdDisplayed(ad: MaxAd?) {
        }

        override fun onAdHidden(ad: MaxAd?) {
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Logger.log("-->>> MaxAdListener:onAdDisplayFailed: $ad | $error")
            interstitialAd = null
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            Logger.log("-->>> MaxAdListener:onAdLoadFailed: $adUnitId | $error")
            // Clearing both the flag and the ad lets the next loadIfNeeded retry from the start.
            loading = false
            interstitialAd = null
        }
    }
    fun <T : ComponentActivity> loadAd(activityRef: WeakReference<T>) {
        // Expects the activity to still be reachable, which loadIfNeeded checks before it calls
        // this.
        val activity = activityRef.get()!!
        val adId = activity.getString(R.string.applovin_interstitial)
        if (adId.isBlank()) {
            loading = false
            interstitialAd = null
            return
        }
        // Each load creates a new ad object that replaces the previous reference.
        interstitialAd = MaxInterstitialAd(adId, activity)
        val listener = InterstitialAdListener()
        interstitialAd?.setListener(listener)

        loading = true
        interstitialAd?.loadAd()
    }
    fun <T : ComponentActivity> showAd(activityRef: WeakReference<T>, handle: (Int) -> Unit) {
        showWithCounter(activityRef, !showing, handle)
    }

    fun isLifecycleActive(lifecycle: Lifecycle): Boolean {
        return lifecycle.currentState == Lifecycle.State.STARTED
                || lifecycle.currentState == Lifecycle.State.RESUMED
    }

    fun <T : ComponentActivity> loadIfNeeded(activityRef: WeakReference<T>) {
        // Preloading waits until the countdown is near zero. With a limit of 1, a countdown of 2
        // returns here and a countdown of 1 goes on to load.
        if (adCountdown > AppConfig.interstitialPreloadLimit()) {
            return
        }

        val activity = activityRef.get() ?: return
        if (activity.isDestroyed || activity.isFinishing || activity.isRestricted) return
        if (loading) return
        if (interstitialAd?.isReady == true) return

        loadAd(activityRef)
    }

    fun <T : ComponentActivity> showWithCounter(activityRef: WeakReference<T>, tryToShow: Boolean, handle: (Int) -> Unit) {
        val activity = activityRef.get() ?: return handle(1)
        if (activity.isDestroyed || activity.isFinishing || activity.isRestricted) return handle(1)

        // Example with a frequency of 3: the countdown is set to 2, the next two calls take this
        // branch (2 to 1, then 1 to 0), and the third resets it to 2 and tries an ad.
        if (adCountdown > 0 && !tryToShow) {
            adCountdown--
            loadIfNeeded(activityRef)
            handle(1)
        } else {
            adCountdown = AppConfig.interstitialFrequency().toInt() - 1
            showOrLoad(activityRef, handle)
        }
    }
    fun <T : ComponentActivity> showOrLoad(activityRef: WeakReference<T>, handle: (Int) -> Unit) {
        if (showMaxAd(activityRef, handle)) {
            return
        }
        handle(1)
        if (!loading) {
            loadIfNeeded(activityRef)
        }
    }
    fun <T : ComponentActivity> showMaxAd(activityRef: WeakReference<T>, handle: (Int) -> Unit): Boolean {
        // The local copy shadows the field, so the null check holds for the rest of the method.
        val interstitialAd = interstitialAd ?: return false
        if (!interstitialAd.isReady) return false
        val showListener = ShowAdListener(activityRef, handle)
        showing = true
        // Replacing the load listener sends hide and display-failure events to the caller's
        // callback.
        interstitialAd.setListener(showListener)
        interstitialAd.showAd()
        return true

    }

}
