/*
 * Records each reported exception as a suppressed exception on its cause.
 */
package app.util.exception

import platform.ExceptionStrategy

open class SuppressingExceptionStrategy : ExceptionStrategy() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
