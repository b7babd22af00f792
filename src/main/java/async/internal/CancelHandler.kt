/*
 * Abstract cancellation callback that is also a lock-free list node.
 */
package async.internal

import id.LockFreeLinkedListNode

public abstract class CancelHandler : LockFreeLinkedListNode(), (Throwable) -> Unit {
    public abstract fun cancel(cause: Throwable)
}
