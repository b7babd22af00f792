/*
 * Kotlin reflection helpers that convert between KClass and Java Class, including mapping
 * primitive classes to their boxed wrapper classes.
 */
package app.util.reflect

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
    return java as Class<T>
}

fun <T : Any> KClass<T>.getJavaObjectClass(): Class<T> {
    // Non-primitive classes are returned unchanged.
    if (!java.isPrimitive) return java

    // Example: Int::class.java is the primitive int, so this returns Integer; any other name falls
    // through to the original class.
    return when (java.name) {
        "int" -> Integer::class.java
        "short" -> java.lang.Short::class.java
        "long" -> java.lang.Long::class.java
        "byte" -> java.lang.Byte::class.java
        "float" -> java.lang.Float::class.java
        "double" -> java.lang.Double::class.java
        "char" -> java.lang.Character::class.java
        "boolean" -> java.lang.Boolean::class.java
        "void" -> java.lang.Void::class.java
        else -> java
    } as Class<T>
}

fun <T : Any> Class<T>.getKotlinClass(): KClass<T> {
    return kotlin
}
