/*
 * Kinds of user action, from likes and follows to collection and profile requests.
 */
package constants

enum class UserAction {
    LIKE,
    COMMENT,
    FOLLOW,
    CREATE_REQUEST,
    OWN_TAB_REQUEST,
    FOLLOWED_TAB_REQUEST,
    SAVE_COLLECTION,
    SHARE_COLLECTION,
    CREATE_COLLECTION,
    PUBLIC_COLLECTION,
    REQUEST_UPDATE_PROFILE_IF_NEED,
    CONTACT_US
}
