/*
 * Creates three named markers on first use; only NULL is kept.
 */
package app.shared

import markers.Marker

object SentinelStates {
    @JvmField
    val NULL: Marker

    init {
        NULL = Marker("NULL")
        Marker("UNINITIALIZED")
        Marker("DONE")
    }
}
