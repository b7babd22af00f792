package util

import app.services.DateUtils
import java.text.DateFormat

/** A server date as the device shows dates and times; text it can't read is shown as it is. */
object TimeFormatter {

    /**
     * Uses the device's default locale and time zone.
     */
    fun format(created: String): String =
        DateUtils.parseUtcDate(created)?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) } ?: created
}
