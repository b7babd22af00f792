/*
 * Base class for WorkManager workers written as a suspend doWork. startWork connects a coroutine
 * to the ListenableFuture that WorkManager expects, running doWork on Dispatchers.Default under
 * one shared Job. When WorkManager stops the work, onStopped cancels that Job, and this cancels
 * the running doWork. setForeground and setProgress turn WorkManager's future-returning calls into
 * suspend calls. They use the resumer and cancel-handler classes so that completion resumes the
 * caller and cancellation of the caller cancels the future.
 */
package com.cytetra.mastercraft.worker

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.DirectExecutor
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import java.io.IOException
import java.util.concurrent.ExecutionException

abstract class AppCoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    /**
     * Parent of the coroutine started in startWork, so cancelJob reaches whatever doWork is doing.
     */
    @JvmField
    val job = Job()

    /**
     * The Result returned becomes the value of the startWork future, and anything thrown makes
     * that future fail.
     */
    @Throws(IOException::class, JSONException::class)
    abstract suspend fun doWork(): Result

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->
            CoroutineScope(Dispatchers.Default + job).launch {
                try {
                    // A throw from doWork, including a CancellationException after cancelJob, is
                    // passed to setException rather than escaping the coroutine.
                    completer.set(doWork())
                } catch (e: Throwable){
                    completer.setException(e)
                }
            }
        }
    }

    /**
     * Marked final so subclasses cannot skip cancelling the job; they can override cancelJob
     * instead.
     */
    final override fun onStopped() {
        cancelJob()
        super.onStopped()
    }

    open fun cancelJob(){
        job.cancel("Task is canceled")
    }

    suspend fun setForeground(foregroundInfo: ForegroundInfo) {
        val future = setForegroundAsync(foregroundInfo)
        // If the future has already completed, get() returns without blocking, and an
        // ExecutionException is unwrapped so the caller sees the original failure.
        if (future.isDone) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
            return
        }
        // Suspends until the future completes; cancelling the coroutine cancels the future
        suspendCancellableCoroutine<Any?> { cont ->
            future.addListener(ForegroundResumer(cont, future), DirectExecutor.INSTANCE)
            cont.invokeOnCancellation(ForegroundCancelHandler(future))
        }
    }

    suspend fun setProgress(data: Data) {
        val future = setProgressAsync(data)
        // Uses the same fast path and suspension as setForeground, applied to the progress future.
        if (future.isDone) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
            return
        }
        // Suspends until the future completes; cancelling the coroutine cancels the future
        suspendCancellableCoroutine<Any?> { cont ->
            future.addListener(ProgressResumer(cont, future), DirectExecutor.INSTANCE)
            cont.invokeOnCancellation(ProgressCancelHandler(future))
        }
    }

}
