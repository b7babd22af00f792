package app.services

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Reads the server's dates, which are in UTC. */
object DateUtils {

    /**
     * Tried in order, most precise first; the first pattern that parses wins.
     */
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss")

    fun parseUtcDate(text: String): Date? = patterns.firstNotNullOfOrNull { pattern ->
        try {
            // A fresh SimpleDateFormat is made per attempt, since SimpleDateFormat is not
            // thread-safe. The function returns null when no pattern parses.
            SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)
        } catch (e: Exception) {
            null
        }
    }
}
