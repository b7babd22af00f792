/*
 * Starts coroutines through their context's interceptor. Each starter either resumes a given
 * continuation or creates one from a block, with an optional receiver, and resumes it with Unit
 * through resumeCancellableWith. If starting throws, the exception is first delivered to
 * completion as a failure and then rethrown to the caller.
 */
package coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Does both things on purpose: completion observes the failure, and the caller of the starter
 * still receives the same exception.
 */
private fun completeWithException(continuation: Continuation<*>, exception: Throwable) {
    continuation.resumeWith(Result.failure(exception))
    throw exception
}


fun startCoroutineUnit(continuation: Continuation<Unit>, completion: Continuation<*>) {
    try {
        continuation.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (exception: Throwable) {
        completeWithException(completion, exception)
    }
}

fun <T> startCoroutine(block: suspend () -> T, completion: Continuation<T>) {
    try {
        block.createCoroutineUnintercepted(completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (exception: Throwable) {
        completeWithException(completion, exception)
    }
}

fun <R, T> startCoroutineWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation is passed through to resumeCancellableWith and is null unless the caller
        // supplies one.
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (exception: Throwable) {
        completeWithException(completion, exception)
    }
}
