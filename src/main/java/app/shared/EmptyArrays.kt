/*
 * Holds one shared zero-length continuation array as a static field.
 */
package app.shared

import kotlin.coroutines.Continuation

object EmptyArrays {
    @JvmField
    val empty: Array<Continuation<*>> = emptyArray()
}
