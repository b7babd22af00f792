/*
 * Single callback that delivers an untyped, possibly null result.
 */
package app.install

interface ResultCallback {
    fun onResult(data: Any?)
}
