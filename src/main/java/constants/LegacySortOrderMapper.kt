/*
 * Converts two sort keys to named orders; any other string becomes newest.
 */
package constants

object LegacySortOrderMapper {

    fun toLegacySortOrder(sortOrder: String): String {
        return when (sortOrder) {
            "top-like" -> "most_liked"
            "top-down" -> "most_downloaded"
            else -> "newest"
        }
    }

}
