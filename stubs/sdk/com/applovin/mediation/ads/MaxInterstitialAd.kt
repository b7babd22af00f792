package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

/** Stand-in for AppLovin's interstitial ad (see com.applovin.sdk.AppLovinSdk): a load finds no ad, so it never becomes ready. */
class MaxInterstitialAd(private val adUnitId: String, activity: Activity) {
    private var listener: MaxAdListener? = null

    /**
     * Always false, unlike the SDK.
     */
    val isReady = false

    fun setListener(listener: MaxAdListener?) { this.listener = listener }

    fun loadAd() { listener?.onAdLoadFailed(adUnitId, object : MaxError {}) }

    fun showAd() {}
}
