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
 * 在 completion 的上下文中立即、同步地执行协程，直到第一次挂起。
 * 执行期间会更新线程上下文，结束后恢复。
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
        // 可能在这里拦截到的异常来自线程上下文的更新或 invoke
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
        // 可能在这里拦截到的异常来自线程上下文的更新或 invoke
        realCompletion.resumeWith(Result.failure(e))
        return
    }

    if (result !== COROUTINE_SUSPENDED) {
        // quick return
        realCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * 在当前作用域协程中直接执行 block，再按完成状态返回结果、挂起标记或抛出异常。
 */
internal inline fun <T, R> ScopeCoroutine<T>.runUndispatched(receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    val result = try {
        block(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so it takes the same completing path as a normal result.
        CompletedExceptionally(e)
    }

    // block 已挂起时直接返回挂起标记
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else {
        // The returned state decides whether to suspend, throw or return the unboxed value.
        val state = makeCompletingOnce(result)
        when (state) {
            // 仍需等待子协程完成，按挂起处理
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw recoverStackTrace(state.cause, uCont)
            else -> state.unboxState()
        }
    }
}
