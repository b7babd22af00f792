/*
 * Wraps another RecyclerView adapter and mixes ad rows into its list, with NativeAdStreamer
 * deciding the item count, which positions are ads and how positions map back to the wrapped
 * adapter. Rows that are not ads are created, bound and recycled by the wrapped adapter at
 * translated positions. Ad rows get an AdViewHolder around a FrameLayout container. A data
 * observer registered on the wrapped adapter pushes its new count to the streamer before this
 * adapter notifies, mostly as full refreshes. Each bind also checks whether another ad should be
 * requested, and release() unregisters the observer and destroys the ads.
 */
package ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Logger
import java.lang.ref.WeakReference

class AdWrapperAdapter(
    private val contextRef: WeakReference<Context>,
    private val originalAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), NativeAdLoadedListener {

    /**
     * Kept as a field so that release() can unregister the same instance it registered.
     */
    var adapterDataObserver: RecyclerView.AdapterDataObserver? = null
    private var adManager: NativeAdStreamer? = null

    private var recyclerView: RecyclerView? = null

    init {
        // The streamer gets this adapter as its load listener, so finished ads come back through
        // onPositionLoaded; it starts with the wrapped adapter's current count.
        adManager = NativeAdStreamer(contextRef, this).apply { setItemCount(originalAdapter.itemCount) }

        adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Logger.log("--->>> adapterDataObserver: onChanged: ${originalAdapter.itemCount}")

                if (adManager == null) {
                    return
                }

                // The count is pushed first so that getItemCount already reflects the new wrapped
                // size when RecyclerView re-reads it.
                adManager?.setItemCount(originalAdapter.itemCount)

                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                if (adManager == null) {
                    return
                }

                // A change that comes with a new wrapped count (a page appended as a change) moves
                // the ad slots, so the whole list is redrawn as in onChanged.
                val countBefore = this@AdWrapperAdapter.itemCount
                adManager?.setItemCount(originalAdapter.itemCount)
                if (this@AdWrapperAdapter.itemCount != countBefore) {
                    notifyDataSetChanged()
                    return
                }

                // The notified range starts at the translated start position, and its length is
                // whatever countAdsInRange returns for the wrapped range.
                val postAdjustedPosition = adManager!!.indexOfPosition(positionStart)
                val adCountInRange = adManager!!.countAdsInRange(positionStart, itemCount)

                Logger.log("--->>> adapterDataObserver: onItemRangeChanged: $positionStart/$itemCount > ${postAdjustedPosition}/${adCountInRange} > ${originalAdapter.itemCount}")

                notifyItemRangeChanged(postAdjustedPosition, adCountInRange)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (adManager == null) {
                    return
                }

                // The streamer learns the new count before any position or ad count is worked out
                // from it.
                adManager?.setItemCount(originalAdapter.itemCount)

                val adCountInRange = adManager!!.countAdsInRange(positionStart, itemCount)
                val postAdjustedPosition = adManager!!.indexOfPosition(positionStart)

                Logger.log("--->>> adapterDataObserver: onItemRangeInserted: $positionStart/$itemCount > ${postAdjustedPosition}/${adCountInRange} > ${originalAdapter.itemCount}")

                // A multi-item insert that fills the whole wrapped list (the first load) is notified
                // as a range; a single insert or a later multi-item one (an appended page) moves the
                // ad slots after it, so it redraws the list.
                if (itemCount == 1) {
                    notifyDataSetChanged()
                } else {
                    // Example: an empty list receiving 20 items has a wrapped count of 20, equal
                    // to itemCount, so it is a range insert; 20 items appended to 20 give 40, so
                    // the whole list is redrawn.
                    if (originalAdapter.itemCount == itemCount) {
                        notifyItemRangeInserted(postAdjustedPosition, adCountInRange)
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                if (adManager == null) {
                    return
                }

                Logger.log("--->>> adapterDataObserver: onItemRangeMoved: $fromPosition > $toPosition > $itemCount > ${originalAdapter.itemCount}")

                // A move keeps the wrapped count the same, so the count is not pushed again here.
                notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                if (adManager == null) {
                    return
                }

                adManager?.setItemCount(originalAdapter.itemCount)

                // The ad count here uses this adapter's total count as the range length, not the
                // removed item count; it only goes to the log.
                val adCountInRange = adManager!!.countAdsInRange(positionStart, this@AdWrapperAdapter.itemCount)
                val postAdjustedPosition = adManager!!.indexOfPosition(positionStart)

                Logger.log("--->>> adapterDataObserver: notifyItemRangeRemoved: $positionStart/${this@AdWrapperAdapter.itemCount} > ${postAdjustedPosition}/${adCountInRange} > ${originalAdapter.itemCount}")

                // A removal moves the ad slots after it, so the whole list is redrawn as in
                // onChanged.
                notifyDataSetChanged()
            }
        }

        // From here on, every change to the wrapped adapter reaches this adapter through the
        // observer until release() is called.
        originalAdapter.registerAdapterDataObserver(adapterDataObserver!!)
    }

    override fun onPositionLoaded(position: Int) {
        // The position from the streamer is passed on unchanged, so it is treated as a position in
        // this adapter, ads included.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        // With no streamer, the list reports zero rows.
        return adManager?.countPositionsBelowCount() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A non-null result marks an ad row and is used directly as its view type.
        val adViewType = adManager?.getPositionOrNull(position)
        if (adViewType != null) {
            return adViewType
        }
        val originalPosition = toOriginalPosition(position)
        // A position that maps past the wrapped adapter's end gets the ad view type, so it is
        // built as an empty ad container and not passed to the wrapped adapter.
        if (originalPosition >= originalAdapter.itemCount) {
            return adManager?.adPositionLimit ?: -1
        }
        return originalAdapter.getItemViewType(originalPosition)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Kept so that loadAdsIfNeeded can read the layout manager; it is cleared again on detach.
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every bind, whether of an ad or a wrapped row, runs the check for requesting another ad.
        loadAdsIfNeeded()
        if (holder is AdViewHolder) {
            val nativeAdHolder = adManager?.getAdAt(position)
            // With no ad at this position, the holder keeps whatever it showed before.
            if (nativeAdHolder != null) {
                holder.bindAd(nativeAdHolder)
            }
        } else {
            originalAdapter.onBindViewHolder(holder, toOriginalPosition(position))
        }
    }

    fun loadAdsIfNeeded() {
        val layoutManager = recyclerView?.layoutManager

        var firstVisibleItem = -1

        // Layout managers of any other kind leave the value at -1, so no ad is requested.
        when (layoutManager) {
            is LinearLayoutManager -> {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            }
            is GridLayoutManager -> {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            }
        }
        if (firstVisibleItem < 0) {
            return
        }

        if (adManager == null) {
            return
        }

        val adsBefore = adManager!!.countAdsBefore(firstVisibleItem) ?: return
        val readyAds = adManager!!.countReadyAds() ?: return
        // No request is made while ready ads outnumber the ad slots before the first visible row.
        // Example: 2 slots before and 3 ready ads returns here, while 3 and 3 goes on.
        if (adsBefore < readyAds) {
            return
        }

        val nextAdPosition = adManager!!.findNextAdSlot(firstVisibleItem) ?: return
        val diff = (nextAdPosition - firstVisibleItem)

        // Example: with the first visible row at 10, a next slot at 12 gives a diff of 2 and
        // requests an ad, but a slot at 15 gives 5 and does nothing.
        if (diff < 4) {
            adManager!!.requestAd()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (adManager != null) {
            // The streamer's adPositionLimit doubles as the ad view type, so a wrapped view type
            // with the same value would also get an AdViewHolder.
            if (viewType == adManager!!.adPositionLimit) {
                val frameLayout = FrameLayout(parent.context).apply {
                    id = AD_CONTAINER_VIEW_ID
                }

                return AdViewHolder(frameLayout)
            }
        }

        return originalAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        this.recyclerView = null
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        // Lifecycle callbacks for ad holders go to the base adapter, and all others go to the
        // wrapped adapter that created them; the three overrides below route the same way.
        return if (holder is AdViewHolder) {
            super.onFailedToRecycleView(holder)
        } else {
            originalAdapter.onFailedToRecycleView(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is AdViewHolder) {
            super.onViewAttachedToWindow(holder)
        } else {
            originalAdapter.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is AdViewHolder) {
            super.onViewDetachedFromWindow(holder)
        } else {
            originalAdapter.onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AdViewHolder) {
            super.onViewRecycled(holder)
        } else {
            originalAdapter.onViewRecycled(holder)
        }
    }

    fun toOriginalPosition(position: Int): Int {
        // The result is -1 when there is no streamer.
        return adManager?.getPosition(position) ?: -1
    }

    fun release() {
        // RecyclerView throws if an observer that is not registered is unregistered, so this is
        // meant to run once per adapter.
        originalAdapter.unregisterAdapterDataObserver(adapterDataObserver!!)
        adManager?.destroyAll()
    }

    fun loadAd(adUnitId: String, position: AdPositionConfig?) {
        // This forwards to the streamer, and the position config may be null.
        adManager?.loadAd(adUnitId, position)
    }

    companion object {
        // View id of the container that hosts a native ad view.
        const val AD_CONTAINER_VIEW_ID = -101231
    }
}
