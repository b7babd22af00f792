package com.applovin.mediation.nativeAds

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

/** Stand-ins for AppLovin's native ads (see com.applovin.sdk.AppLovinSdk): a load finds no ad. */
class MaxNativeAdViewBinder private constructor() {
    class Builder(layoutId: Int) {
        /**
         * The ids are ignored here; the SDK binds views by them.
         */
        fun setIconImageViewId(id: Int) = this
        fun setAdvertiserTextViewId(id: Int) = this
        fun setTitleTextViewId(id: Int) = this
        fun setBodyTextViewId(id: Int) = this
        fun setMediaContentViewGroupId(id: Int) = this
        fun setCallToActionButtonId(id: Int) = this
        fun setOptionsContentViewGroupId(id: Int) = this
        fun build() = MaxNativeAdViewBinder()
    }
}

class MaxNativeAdView(binder: MaxNativeAdViewBinder, context: Context) : FrameLayout(context)

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {}
    open fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {}
    open fun onNativeAdClicked(ad: MaxAd?) {}
}

class MaxNativeAdLoader(private val adUnitId: String, context: Context) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) { this.listener = listener }

    fun loadAd(adView: MaxNativeAdView?) { listener?.onNativeAdLoadFailed(adUnitId, object : MaxError {}) }

    fun destroy(ad: MaxAd?) {}
}
