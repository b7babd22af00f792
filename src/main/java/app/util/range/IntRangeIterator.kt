package app.util.range

import java.util.NoSuchElementException

internal class IntRangeIterator
/**
 * Creates an iterator for the range [first, last] which steps over every element [step] elements.
 */
@PublishedApi
internal constructor(first: Int, private val last: Int, private val step: Int) : IntIterator() {
    // Empty when first is already past last in the step's direction.
    private var hasMore = if (step > 0) first <= last else first >= last
    // On an empty range next equals last, so a nextInt call reaches the throw below.
    private var next = if (hasMore) first else last
    override fun hasNext(): Boolean {
        return hasMore
    }

    override fun nextInt(): Int {
        val value = next
        // The end test is equality, so last must be reachable from first in whole steps.
        if (value == last) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value
    }
}
