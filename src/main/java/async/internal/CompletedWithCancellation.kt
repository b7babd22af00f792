/*
 * Pairs a result with a callback taking a cancellation cause.
 */
package async.internal

public data class CompletedWithCancellation(
    public val result: Any?,
    public val onCancellation: (cause: Throwable) -> Unit
)
