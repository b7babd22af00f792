/*
 * Disposes the wrapped handle whenever invoked, ignoring the cause; invoke simply forwards to
 * onCancel.
 */
package async.internal

public class DisposeOnCancel(@JvmField val handle: Disposable) : CancelHandlerBase() {

    override fun invoke(cause: Throwable?): Unit = onCancel(cause)

    override fun onCancel(cause: Throwable?) = handle.dispose()

    override fun toString(): String = "DisposeOnCancel[$handle]"

}
