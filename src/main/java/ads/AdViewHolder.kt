/*
 * Puts a native ad's view into a list row's container and logs one impression event per ad holder,
 * using the holder's active flag as the once-only marker.
 */
package ads

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    fun bindAd(ad: NativeAdHolder) {
        val adView = ad.viewRef.get() ?: return
        val frameLayout: FrameLayout? = itemView.findViewById(AdWrapperAdapter.AD_CONTAINER_VIEW_ID)

        frameLayout?.removeAllViews()

        try {
            // A view with a parent cannot be added again, so its old FrameLayout is emptied first.
            if (adView.parent != null && adView.parent is FrameLayout) {
                (adView.parent as FrameLayout).removeAllViewsInLayout()
            }

            frameLayout?.addView(adView)

            if (!ad.active) {
                ad.active = true

                val maxAd = ad.ad
                AnalyticsTracker.logEvent("nt_ad_impressed", network = maxAd?.networkName)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
