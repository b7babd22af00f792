/*
 * Generic single-method interface that returns a value of type T.
 */
package app.oblanex;

public interface ValueSupplier<T> {

    T get();
}
