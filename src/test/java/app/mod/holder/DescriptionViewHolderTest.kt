/*
 * Binds DescriptionViewHolder under a plain FrameLayout and records every listener callback as a
 * triple. The tests then check line folding, the see-more tap and markdown rendering through the
 * views the holder inflates.
 */
package app.mod.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DescriptionViewHolderTest {

    /**
     * onItemClick records (source, action, item) and onItemEvent records (source, position, item),
     * so the middle value is an action or a position depending on which callback fired.
     */
    private val events = mutableListOf<Triple<Any?, Int?, Any?>>()
    private val holder = DescriptionViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()), object : OnItemClickListener {
        override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) { events += Triple(source, action, item) }
        override fun onItemEvent(source: Any?, position: Int, item: Any?) { events += Triple(source, position, item) }
    })
    private val text = holder.itemView.findViewById<TextView>(R.id.text_view_item_description)
    private val seeMore = holder.itemView.findViewById<TextView>(R.id.see_more_btn)

    @Test
    fun aDescriptionOfTwentyLinesOrMoreFoldsBehindSeeMore() {
        // 25 lines fold the text to 20 and fire exactly one callback, recorded as (3, 7, 25),
        // where 25 is the last bind argument.
        holder.bind("line\n".repeat(25), null, false, false, 25)
        assertEquals(View.VISIBLE, seeMore.visibility)
        assertEquals(20, text.maxLines)
        assertEquals(Triple<Any?, Int?, Any?>(3, 7, 25), events.single())

        // The tap lifts the limit and reports 5 as the middle value.
        seeMore.performClick()
        assertEquals(Int.MAX_VALUE, text.maxLines)
        assertEquals(5, events.last().second)

        // Rebinding a short text hides the button and lifts the limit, so a reused holder does not
        // stay folded.
        holder.bind("short", null, false, false, 19)
        assertEquals(View.GONE, seeMore.visibility)
        assertEquals(Int.MAX_VALUE, text.maxLines)
    }

    @Test
    fun onlyAMarkdownDescriptionIsRendered() {
        holder.bind("Copper **hammers**", "1.20", false, false, 1)
        assertEquals("Copper **hammers**", text.text.toString())

        // Only with the third argument true is the markdown rendered and the bold markers dropped;
        // the second argument fills the versions line either time.
        holder.bind("Copper **hammers**", "1.20", true, false, 1)
        assertEquals("Copper hammers", text.text.toString())
        assertEquals("Supported versions: 1.20", holder.itemView.findViewById<TextView>(R.id.text_view_item_versions).text)
    }
}
