/*
 * Shows the native ad currently held by the shared AdsManager inside a vertical LinearLayout,
 * placed between two thin divider views. refreshAd reads the ad and returns early if that ad is
 * already shown. Otherwise it clears the children and adds a top divider, an ad view built by the
 * AdMob or Facebook branch according to the ad's runtime type, and a bottom divider, then records
 * the ad in currentAd. clearAd resets that record, so the next refreshAd rebuilds the views. The
 * AdMob layout comes from an XML attribute at construction, and setAdmobNativeAdLayout can replace
 * it.
 */
package com.cytetra.mastercraft.common.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.cytetra.mastercraft.R
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import shared.app.base.common.ads.AdmobNativeAdView
import shared.app.base.common.ads.AdsManager

class AppNativeAdView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Typed Any because it holds either ad class; refreshAd compares it by equality to skip
     * rebuilding.
     */
    private var currentAd: Any? = null
    private var layoutRes: Int = R.layout.ads_free_style

    init {
        readAttributes(context, attrs)
    }

    fun refreshAd() {
        AdsManager.getInstance()?.let {ads->
            ads.getNativeAd()?.let {

                // The childCount check still forces a rebuild when the same ad is held but the
                // children were removed, so an emptied container is filled again.
                if(it == currentAd && childCount > 0) return

                removeAllViews()

                val bgColor = ContextCompat.getColor(context, R.color.app_background_second)
                val topDivider = View(context).apply {
                    this.setBackgroundColor(bgColor)
                }

                val heightTopDivider = resources.getDimension(R.dimen.item_divider).toInt()
                addView(
                    topDivider,
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTopDivider)
                )

                // An ad of any other type gets only the two dividers, yet is still recorded below,
                // so repeat calls with it return early.
                when(it){
                    is UnifiedNativeAd -> {
                        addAdmobAd(it)
                    }
                    is NativeAd -> {
                        addFacebookAd(it)
                    }
                }

                val bottomDivider = View(context).apply {
                    this.setBackgroundColor(bgColor)
                }

                val heightBottomDivider = resources.getDimension(R.dimen.item_divider).toInt()
                addView(bottomDivider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightBottomDivider))

                // Recorded only after all views are added, so the early-return check above matches
                // what is on screen.
                currentAd = it

            }
        }
    }

    private fun addAdmobAd(ad: UnifiedNativeAd) {
        val adView = AdmobNativeAdView(context).apply {
            setResLayout(layoutRes)
            setNativeAd(ad)
        }
        // Large top margin and small bottom margin; the Facebook branch uses a medium bottom
        // margin instead.
        val pt = resources.getDimension(R.dimen.padding_large).toInt()
        val pb = resources.getDimension(R.dimen.padding_small).toInt()
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, pt, 0, pb)
        }
        addView(adView, layoutParams)
    }

    private fun addFacebookAd(ad: NativeAd) {

        val adView = NativeAdView.render(context, ad)
        val pt = resources.getDimension(R.dimen.padding_large).toInt()
        val pb = resources.getDimension(R.dimen.padding_medium).toInt()
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            800
        ).apply {
            setMargins(0, pt, 0, pb)
        }
        addView(adView, layoutParams)
    }

    fun clearAd() {
        removeAllViews()
        currentAd = null
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        removeAllViews()
        // Any failure while reading attributes is printed and swallowed, which leaves layoutRes at
        // its ads_free_style default.
        try {

            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AppNativeAdView, 0, 0
            )
            try {

                // Index 0 is the first attribute declared in the AppNativeAdView styleable.
                layoutRes = typedArray.getResourceId(
                    0,
                    R.layout.ads_free_style
                )
            } finally {
                typedArray.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set outside the try, so the layout is vertical even when attribute reading fails.
        orientation = VERTICAL
    }

    /**
     * Only AdMob views built later use the new layout, and refreshAd skips an ad that is already
     * shown, so call clearAd first to apply it to the current ad.
     */
    fun setAdmobNativeAdLayout(@LayoutRes layout: Int) {
        layoutRes = layout
    }

}
