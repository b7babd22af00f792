/*
 * Cancellation callback for setForeground: it cancels the pending foreground future without
 * interrupting it.
 */
package com.cytetra.mastercraft.worker

import com.google.common.util.concurrent.ListenableFuture

internal class ForegroundCancelHandler(
    @JvmField val future: ListenableFuture<Void?>
) : Function1<Throwable?, Unit> {
    override operator fun invoke(cause: Throwable?) {
        future.cancel(false)
    }
}
