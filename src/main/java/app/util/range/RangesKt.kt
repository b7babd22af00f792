package app.util.range

/** Returns the larger of the values. */
internal fun maxOf(a: Int, b: Int): Int {
    return if (a < b) b else a
}

/** Returns the larger of the values. */
internal fun maxOf(a: Long, b: Long): Long {
    return if (a < b) b else a
}

/** Returns the smaller of the values. */
internal fun minOf(a: Int, b: Int): Int {
    return if (a > b) b else a
}

/** Returns the smaller of the values. */
internal fun minOf(a: Long, b: Long): Long {
    return if (a > b) b else a
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is
 * greater than [maximumValue].
 */
internal fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // An inverted range is rejected rather than resolved to either bound.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * Creates a progression from this value down to the specified value [to] with step -1.
 *
 * This value must be greater than or equal to `to` value, otherwise the returned progression is empty.
 */
internal infix fun Int.downTo(to: Int): IntProgression {
    // Step -1: 5 downTo 2 yields 5, 4, 3, 2; 2 downTo 5 is empty.
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Creates a range from this value up to but excluding the specified value [to].
 *
 * If the start value is greater than or equal to the [to] value, or [to] is [Int.MIN_VALUE], the returned range is empty.
 */
internal fun Int.rangeUntil(to: Int): IntRange {
    // to - 1 would wrap from Int.MIN_VALUE to Int.MAX_VALUE and give a near-full range, so EMPTY
    // is returned instead. 3.rangeUntil(3) gives 3..2, which is empty.
    return if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(this, to - 1)
}
