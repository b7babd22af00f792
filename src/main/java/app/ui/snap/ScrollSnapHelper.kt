/*
 * Snap helper for a horizontal RecyclerView that settles on the child whose start edge is nearest
 * the start padding. It scrolls that child to line up with the padding edge. Flings are projected
 * with a decelerating Scroller whose horizontal travel is capped at half the padded width. Snap
 * animations last between 1 and 1000 ms. The orientation helper is created lazily, and
 * calculateScrollDistance returns zeros until findSnapView or calculateDistanceToFinalSnap has
 * created it.
 */
package app.ui.snap

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ScrollSnapHelper : LinearSnapHelper() {

    var scroller: Scroller? = null
    var orientationHelper: OrientationHelper? = null
    var context: Context? = null
    /**
     * Zero means not yet measured; set once to half the padded width and reused afterwards.
     */
    var maxFlingOffset = 0

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) {
            context = recyclerView.context
            scroller = Scroller(recyclerView.context, DecelerateInterpolator())
        } else {
            scroller = null
            context = null
        }
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)

        // Only the x distance is filled and out[1] stays 0. Example: a decorated start of 120 with
        // start padding 16 gives 104.
        out[0] = distanceToCenter(
            targetView,
            getOrientationHelper(layoutManager)
        )
        return out
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)

        val helper = orientationHelper ?: return out
        if (maxFlingOffset == 0) {
            // Example: startAfterPadding 16 and endAfterPadding 1064 give 1048 / 2 = 524, so a
            // fling travels at most 524 px either way.
            maxFlingOffset = (helper.endAfterPadding - helper.startAfterPadding) / 2
        }
        // minY and maxY of 0 clamp the vertical result to 0.
        scroller?.fling(
            0, 0, velocityX, velocityY, -maxFlingOffset,
            maxFlingOffset, 0, 0
        )
        out[0] = scroller?.finalX ?: 0
        out[1] = scroller?.finalY ?: 0

        return out
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return super.createScroller(layoutManager)
        }

        // Returns null when not attached, since attachToRecyclerView clears context then.
        return context?.let {
            object : LinearSmoothScroller(it) {
                override fun onTargetFound(
                    targetView: View,
                    state: RecyclerView.State,
                    action: RecyclerView.SmoothScroller.Action
                ) {
                    val snapDistances = this@ScrollSnapHelper.calculateDistanceToFinalSnap(layoutManager, targetView)
                    val dx = snapDistances[0]
                    // The duration from calculateTimeForDeceleration is kept within 1..1000 ms.
                    action.update(dx, snapDistances[1], max(1, min(1000, calculateTimeForDeceleration(abs(dx)))), mDecelerateInterpolator)
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel; at 480 dpi this is about 0.208 ms.
                    return 100F / displayMetrics.densityDpi
                }
            }
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return findCenterView(layoutManager, getOrientationHelper(layoutManager))
    }

    fun distanceToCenter(
        targetView: View,
        helper: OrientationHelper
    ): Int {
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    fun findCenterView(
        layoutManager: RecyclerView.LayoutManager?,
        helper: OrientationHelper
    ): View? {
        if (layoutManager == null) return null

        val childCount = layoutManager.childCount
        if (childCount == 0) return null

        var closestChild: View? = null
        var absClosest = Int.MAX_VALUE
        // center holds the start padding edge, the same line distanceToCenter measures against.
        val center = helper.startAfterPadding

        for (i in 0 until childCount) {
            val child: View = layoutManager.getChildAt(i)!!
            val absDistance = Math.abs(helper.getDecoratedStart(child) - center)
            // The strict less-than keeps the earliest child when two are equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Cached on first call and reused for every later layout manager.
        if (orientationHelper == null) orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)

        return orientationHelper!!
    }
    companion object SnapHelperCompanion {

    }
}
