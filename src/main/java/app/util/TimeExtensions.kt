package app.util

import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date
import app.services.DateUtils as ServerDates

/** A server time, in seconds since 1970, as the time passed since then ("5 minutes ago"). */
fun Double.toTimeAgo(): String = DateUtils.getRelativeTimeSpanString((this * 1000).toLong()).toString()

/** A server date as the time passed since then; text that is no date is shown as it is. */
fun String.toTimeAgo(): String = ServerDates.parseUtcDate(this)?.let { (it.time / 1000.0).toTimeAgo() } ?: this

/** A server time, in seconds since 1970, as the device shows a date and time. */
fun Double.toDisplayTime(): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date((this * 1000).toLong()))
