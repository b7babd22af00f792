/*
 * Sign-in providers; Google is the only one defined.
 */
package constants

enum class LoginProvider {
    Google
}
