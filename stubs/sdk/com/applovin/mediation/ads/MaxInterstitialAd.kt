package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener

/** Stand-in for AppLovin's interstitial ad (see com.applovin.sdk.AppLovinSdk): it never becomes ready. */
class MaxInterstitialAd(adUnitId: String, activity: Activity) {

    val isReady = false

    fun setListener(listener: MaxAdListener?) {}

    fun loadAd() {}

    fun showAd() {}
}
