/*
 * Mixes native ads into a list. A positions table maps each list index either to an item index or
 * to an ad slot value, and a small pool of loaded ads is reused across slots. setItemCount
 * rebuilds the table from the placement and requests an ad. placeLoadedAd stores each loaded ad
 * and reports the list index of the first slot that ad fills. Ad slot k is stored as
 * adPositionLimit - k and served by pool entry k mod cycleLength. The loading flag keeps a single
 * load in flight, and clearing loader in destroyAll makes late callbacks return early.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.cytetra.mastercraft.R
import app.analytics.AnalyticsTracker
import java.lang.ref.WeakReference
import kotlin.math.abs

class NativeAdStreamer(private val contextRef: WeakReference<Context>, private val listener: NativeAdLoadedListener) {

    /**
     * Maps a list index to an item index, or to an ad slot value at or below adPositionLimit.
     */
    private val positions = arrayListOf<Int>()
    /**
     * Pool of loaded ads; entry i serves every slot whose cycle index is i.
     */
    private val loadedAds = arrayListOf<NativeAdHolder>()

    private var loader: MaxNativeAdLoader? = null
    val adPositionLimit: Int = -10_000 // entries at or below this value are ad slots
    private var adUnitId: String? = null
    private var placement: AdPositionConfig? = null
    private var loading = false
    val cycleLength: Int = 5
    private var itemCount: Int = 0
    /**
     * Number of ad slots in the current table; caps how many ads are added by appending.
     */
    private var visibleAdCount: Int = 0

    private val viewBinder = MaxNativeAdViewBinder.Builder(R.layout.ads_applovin_native_ad)
        .setIconImageViewId(R.id.ad_al_image_view_icon)
        .setAdvertiserTextViewId(R.id.ad_al_text_view_sponsored)
        .setTitleTextViewId(R.id.ad_al_text_view_title)
        .setBodyTextViewId(R.id.ad_al_text_view_text)
        .setMediaContentViewGroupId(R.id.ad_al_media_main)
        .setCallToActionButtonId(R.id.ad_al_cta)
        .setOptionsContentViewGroupId(R.id.ad_al_options_view)
        .build()

    private fun createDefaultPlacement() = AdPositionConfig(interval = cycleLength)

    /**
     * Returns early when no loader exists, either before the first load or after an earlier call.
     */
    fun destroyAll() {
        loader ?: return
        loadedAds.forEach {
            loader!!.destroy(it.ad)
            it.reset()
        }
        loadedAds.clear()
        loader = null
    }

    /**
     * Counts ad slots at list indexes up to and including position; a position past the end counts
     * every slot. In the 12-item default table, position 5 gives 1.
     */
    fun countAdsBefore(position: Int): Int {
        return if (position >= positions.size) positions.count { it <= adPositionLimit }
        else positions.withIndex().count { it.index <= position && it.value <= adPositionLimit }
    }

    fun getAdAt(position: Int): NativeAdHolder? {
        if (loadedAds.isEmpty()) return null
        val itemPosition = positions[position]
        if (itemPosition > adPositionLimit) return null
        // Example: slot value -10003 gives abs(-10003 % 5) = 3. With only two ads loaded, index 3
        // is out of range and the last ad is reused.
        val cycleIndex = abs(itemPosition % cycleLength)
        if (cycleIndex >= loadedAds.size) return loadedAds.last()
        return loadedAds[cycleIndex]
    }

    fun countReadyAds(): Int {
        return loadedAds.count { it.ad != null && it.viewRef.get() != null }
    }

    fun getPositionOrNull(position: Int): Int? {
        var value: Int? = null
        // Yields adPositionLimit itself for any ad slot and null for an item, so the slot number
        // is not returned.
        positions[position].also { if (it <= adPositionLimit) value = adPositionLimit }
        return value
    }

    /**
     * Compares stored values, not list indexes, with start. It counts every entry from the first
     * value at or above start until an item value reaches start + length - 1. In the 12-item
     * default table, start 3 and length 3 counts 3, 4, the slot and 5, giving 4.
     */
    fun countAdsInRange(start: Int, length: Int): Int {
        var adCount = 0
        run outer@{
            positions.dropWhile { it < start }
                .forEach {
                    adCount++
                    if (it > adPositionLimit && it >= start + length - 1) {
                        return@outer
                    }
                }
        }
        return adCount
    }

    fun indexOfPosition(position: Int): Int {
        return positions.indexOf(position)
    }

    fun countPositionsBelowCount(): Int {
        // Ad slot values are negative, so they fall below any non-negative itemCount and are
        // counted.
        return positions.count { it < itemCount }
    }

    /**
     * Returns the first list index after position that holds an ad slot, or -1 if there is none.
     */
    fun findNextAdSlot(position: Int): Int {
        if (position >= positions.size) return -1

        positions.withIndex().forEach {
            if (it.index > position && isFixedPosition(it.index)) return it.index
        }
        return -1
    }

    fun getPosition(position: Int): Int {
        // A holder without a position (-1, as after a refresh) maps to no item.
        return positions.getOrElse(position) { -1 }
    }

    fun isFixedPosition(position: Int): Boolean {
        if (position >= positions.size) return false

        val itemPosition = positions[position]
        return itemPosition <= adPositionLimit
    }

    /**
     * With the default -1 a new ad is appended to the pool; a non-negative position replaces the
     * ad at that pool index.
     */
    fun requestAd(position: Int = -1) {
        val adUnitId = adUnitId
        if (adUnitId == null || adUnitId.isBlank()) {
            Log.i("AdStreamer", "Not found Ad unit")
            return
        }
        loadAd(adUnitId, placement, position)
    }

    fun loadAd(adUnitId: String, placement: AdPositionConfig? = null, position: Int = -1) {
        // The unit id and placement are stored before the loading check, so a call made during a
        // load still updates what requestAd uses later. A new placement reshapes the table only at
        // the next rebuild.
        this.adUnitId = adUnitId
        this.placement = placement

        if (loading) return
        // Appending stops at cycleLength ads or at the number of slots; replacing an entry has no
        // cap.
        if (position < 0) {
            if (loadedAds.size >= cycleLength) return
            if (loadedAds.size >= visibleAdCount) return
        }
        if (this.placement == null) {
            this.placement = createDefaultPlacement()
        }

        contextRef.get().also { println("----->>>>>> LOAD ADS: ${contextRef.get()} | ${it == null || it is Activity}") }
        val mContext = contextRef.get() ?: return

        val adView = MaxNativeAdView(viewBinder, mContext)
        // Created for each load because it captures position.
        val listener = object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
                super.onNativeAdLoaded(nativeAdView, ad)
                loading = false
                if (loader == null || contextRef.get() == null) return

                val viewRef = WeakReference<View>(nativeAdView)
                AnalyticsTracker.logEvent("nt_ad_loaded", source = ad?.networkName)
                NativeAdHolder(viewRef, ad).apply {
                    setHidden(true)
                    placeLoadedAd(this, position)
                }
            }

            override fun onNativeAdLoadFailed(adUnitIdParam: String?, error: MaxError?) {
                super.onNativeAdLoadFailed(adUnitIdParam, error)
                loading = false
                if (loader == null || contextRef.get() == null) return

                // A failed replacement destroys and removes the old ad, which shifts later pool
                // entries down by one; a failed append changes nothing.
                if (position >= 0 && position < loadedAds.size) {
                    val adHolder = loadedAds[position]
                    loader!!.destroy(adHolder.ad)
                    adHolder.reset()
                    loadedAds.removeAt(position)
                }
            }

            override fun onNativeAdClicked(ad: MaxAd?) {
                super.onNativeAdClicked(ad)
                if (loader == null || contextRef.get() == null) return

                // A click reloads that pool entry, so the next ad takes the clicked ad's slots.
                val index = loadedAds.indexOfFirst { it.ad == ad }
                if (index >= 0) requestAd(index)
            }
        }

        // One loader is reused until destroyAll clears it.
        if (loader == null) loader = MaxNativeAdLoader(adUnitId, mContext)
        loader!!.setNativeAdListener(listener)
        loading = true
        loader!!.loadAd(adView)
    }

    // Builds the merged list of item indexes and ad slots (ad slots count down from adPositionLimit)
    private fun rebuildPositions() {
        // With the default placement and 12 items, the table is items 0-4, slot -10000, items 5-9,
        // slot -10001, then items 10 and 11, giving a visibleAdCount of 2.
        val positionStreaming = arrayListOf<Int>()
        val placement = placement
        var normalItemPosition = 0
        var adsCount = 0
        if (placement != null) {
            // A fixed position below the current list size adds nothing. For [0, 3] the table
            // starts with slot -10000, items 0 and 1, then slot -10001.
            placement.fixedPositions.forEach { adsPosition ->
                // Fixed slots past the last item are left out, so no item index past the real
                // count is added.
                while (positionStreaming.size <= adsPosition && normalItemPosition < itemCount) {
                    if (positionStreaming.size == adsPosition) {
                        positionStreaming.add(adPositionLimit - adsCount)
                        adsCount++
                    } else {
                        positionStreaming.add(normalItemPosition)
                        normalItemPosition++
                    }
                }
            }
            // The interval counter starts fresh after the fixed slots, and an interval of zero or
            // less adds no repeating slots.
            if (placement.interval > 0) {
                var cycleOfNormalItem = 0
                while (normalItemPosition < itemCount) {
                    if (cycleOfNormalItem == placement.interval) {
                        positionStreaming.add(adPositionLimit - adsCount)
                        adsCount++
                        cycleOfNormalItem = 0
                    } else {
                        positionStreaming.add(normalItemPosition)
                        normalItemPosition++
                        cycleOfNormalItem++
                    }
                }
            }
        }
        // Items not yet placed, as when there is no placement or no interval, follow with no ads.
        if (normalItemPosition < itemCount) {
            repeat(itemCount - normalItemPosition) {
                positionStreaming.add(normalItemPosition + it)
            }
        }
        visibleAdCount = positionStreaming.count { it <= adPositionLimit }
        positions.clear()
        positions.addAll(positionStreaming)
        requestAd()
    }

    fun setItemCount(count: Int) {
        // An unchanged count skips both the rebuild and the ad request.
        if (itemCount == count) return
        itemCount = count
        rebuildPositions()
    }

    private fun placeLoadedAd(adHolder: NativeAdHolder, position: Int) {
        var position = position
        if (position >= 0 && position < loadedAds.size) {
            loader!!.destroy(loadedAds[position].ad)
            loadedAds[position].reset()
            loadedAds[position] = adHolder
        } else {
            position = loadedAds.size
            loadedAds.add(adHolder)
        }

        // Reports only the first slot served by this pool index; in the 12-item default table,
        // pool index 1 reports list index 11.
        val pos = positions.indexOfFirst { it <= adPositionLimit && abs(it % cycleLength) == position }
        if (pos >= 0) listener.onPositionLoaded(pos)
    }
}
