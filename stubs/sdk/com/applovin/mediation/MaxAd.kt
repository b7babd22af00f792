package com.applovin.mediation

/** Stand-ins for AppLovin MAX ads (see com.applovin.sdk.AppLovinSdk): no ad ever loads. */
interface MaxAd {
    val networkName: String?
}

interface MaxError

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd?)
    fun onAdDisplayed(ad: MaxAd?)
    fun onAdHidden(ad: MaxAd?)
    fun onAdClicked(ad: MaxAd?)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}
