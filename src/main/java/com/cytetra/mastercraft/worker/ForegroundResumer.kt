/*
 * Completion listener for the foreground future that resumes the suspended setForeground coroutine
 * with the outcome.
 */
package com.cytetra.mastercraft.worker

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException

internal class ForegroundResumer(
    @JvmField val continuation: CancellableContinuation<Any?>,
    @JvmField val future: ListenableFuture<Void?>
) : Runnable {
    override fun run() {
        try {
            val res = future.get()
            continuation.resumeWith(Result.success(res))
        } catch (throwable: Throwable) {
            // get() wraps failures in ExecutionException, so the cause is unwrapped. A cancelled
            // future cancels the coroutine, and other failures resume it with that cause.
            val cause = throwable.cause ?: throwable
            if (throwable is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWith(Result.failure(cause))
            }
        }
    }
}
