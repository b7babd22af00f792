package app.ui.snap

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.i_2
import androidx.recyclerview.widget.j_2
import androidx.recyclerview.widget.m_2
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ScrollSnapHelper : j_2() {

    var scroller: Scroller? = null
    var orientationHelper: m_2? = null
    var context: Context? = null
    var maxFlingOffset = 0

    override fun b(recyclerView: RecyclerView?) {
        // The scroller and context are tied to the attached view and cleared on detach.
        if (recyclerView != null) {
            context = recyclerView.context
            scroller = Scroller(recyclerView.context, DecelerateInterpolator())
        } else {
            scroller = null
            context = null
        }
        super.b(recyclerView)
    }

    override fun c(layoutManager: RecyclerView.p_2, targetView: View): IntArray {
        val out = IntArray(2)

        // Only the first entry is set, so the snap distance on the second axis is always zero.
        out[0] = distanceToCenter(
            targetView,
            getOrientationHelper(layoutManager)
        )
        return out
    }

    override fun d(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)

        // Until an orientation helper has been cached, a fling returns zero distance.
        val helper = orientationHelper ?: return out
        // Computed once and then cached, so later size changes do not update the bound.
        if (maxFlingOffset == 0) {
            maxFlingOffset = (helper.i() - helper.m()) / 2
        }
        // The same bound limits the fling on both axes.
        scroller?.fling(
            0, 0, velocityX, velocityY, -maxFlingOffset,
            maxFlingOffset, 0, 0
        )
        out[0] = scroller?.finalX ?: 0
        out[1] = scroller?.finalY ?: 0

        return out
    }

    override fun e(layoutManager: RecyclerView.p_2): RecyclerView.a0_2? {
        // Layout managers without that interface fall back to the default behavior.
        if (layoutManager !is RecyclerView.a0_2.b_2) {
            return super.e(layoutManager)
        }

        return context?.let {
            object : i_2(it) {
                override fun o(
                    targetView: View,
                    state: RecyclerView.b0_2,
                    action: RecyclerView.a0_2.a_2
                ) {
                    val snapDistances = this@ScrollSnapHelper.c(layoutManager, targetView)
                    val dx = snapDistances[0]
                    // The duration is clamped to between 1 and 1000.
                    action.d(dx, snapDistances[1], max(1, min(1000, w(abs(dx)))), a_12)
                }

                override fun v(displayMetrics: DisplayMetrics): Float {
                    // At 400 dpi this gives 0.25.
                    return 100F / displayMetrics.densityDpi
                }
            }
        }
    }

    override fun h(layoutManager: RecyclerView.p_2): View? {
        return findCenterView(layoutManager, getOrientationHelper(layoutManager))
    }

    fun distanceToCenter(
        targetView: View,
        helper: m_2
    ): Int {
        return helper.g(targetView) - helper.m()
    }

    fun findCenterView(
        layoutManager: RecyclerView.p_2?,
        helper: m_2
    ): View? {
        if (layoutManager == null) return null

        val childCount = layoutManager.J()
        if (childCount == 0) return null

        var closestChild: View? = null
        var absClosest = Int.MAX_VALUE
        val center = helper.m()

        for (i in 0 until childCount) {
            val child: View = layoutManager.I(i)
            val absDistance = Math.abs(helper.g(child) - center)
            // A strict comparison means that on a tie the earlier child is kept.
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    fun getOrientationHelper(layoutManager: RecyclerView.p_2): m_2 {
        // Cached on the first call, so a later layout manager keeps reusing the first helper.
        if (orientationHelper == null) orientationHelper = m_2.a(layoutManager)

        return orientationHelper!!
    }
    companion object SnapHelperCompanion {

    }
}
