/*
 * States a list can be in, including two error kinds.
 */
package constants

enum class ListState{
    NONE,
    REFRESHING,
    LOADING_MORE,
    DONE,
    LOADING,
    ERROR_INTERNET_CONNECTION,
    ERROR_SERVER_MAINTENANCE
}
