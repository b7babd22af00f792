package app.shared

/**
 * Declares an empty abstract base with one type parameter.
 */
abstract class GenericBase<T>
