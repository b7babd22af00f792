/*
 * Maps codes "1" and "2" to named orders; anything else becomes newest.
 */
package constants

object SortOrderMapper {

    fun toSortOrder(legacySortOrder: String): String {
        return when (legacySortOrder) {
            "1" -> "most_downloaded"
            "2" -> "most_liked"
             else -> "newest"
        }
    }

}
