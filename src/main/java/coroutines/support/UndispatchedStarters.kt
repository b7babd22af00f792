@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the coroutine at once, synchronously, in completion's context, until it first suspends.
 * The thread context is updated while it runs and restored afterwards.
 */
internal fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    // Every later resume goes through realCompletion, not the raw completion.
    val realCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        // Calling the lambda as a plain function runs it on the current thread, without
        // interception, until it first suspends or returns.
        try {
            (this as Function1<Continuation<T>, Any?>).invoke(realCompletion)
        } finally {
            // Restored in finally, so the thread context is put back even when invoke throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception caught here comes from updating the thread context or from invoke.
        realCompletion.resumeWith(Result.failure(e))
        // Returning here keeps completion from being resumed a second time with success.
        return
    }

    // On suspension the lambda resumes realCompletion itself later, so nothing is done here.
    if (result !== COROUTINE_SUSPENDED) {
        // quick return
        realCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Same flow as above, with the receiver passed as the first argument.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    val realCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, realCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception caught here comes from updating the thread context or from invoke.
        realCompletion.resumeWith(Result.failure(e))
        return
    }

    if (result !== COROUTINE_SUSPENDED) {
        // quick return
        realCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs block directly in this scope coroutine, then, by its completion state, returns the result
 * or the suspension marker, or throws.
 */
internal inline fun <T, R> ScopeCoroutine<T>.runUndispatched(receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    val result = try {
        block(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so it takes the same completing path as a normal result.
        CompletedExceptionally(e)
    }

    // If block suspended, return the suspension marker at once.
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else {
        // The returned state decides whether to suspend, throw or return the unboxed value.
        val state = makeCompletingOnce(result)
        when (state) {
            // Still waiting for children to complete: treat as suspended.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw recoverStackTrace(state.cause, uCont)
            else -> state.unboxState()
        }
    }
}
