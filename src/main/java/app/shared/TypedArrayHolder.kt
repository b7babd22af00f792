/*
 * Holds a nullable array of GenericBase subtypes with a separate count.
 */
package app.shared

abstract class TypedArrayHolder<S : GenericBase<*>> {
    var size = 0

    var items: Array<S>? = null
}
