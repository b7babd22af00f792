/*
 * Ad slot layout: fixed list indexes plus a repeat interval.
 */
package ads

class AdPositionConfig(
    val fixedPositions: Array<Int> = emptyArray(),
    val interval: Int = -1)
