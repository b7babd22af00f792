/*
 * Single-method contract for releasing a held resource through dispose.
 */
package async.internal

public interface Disposable {
    public fun dispose()
}
