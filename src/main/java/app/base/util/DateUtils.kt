package app.base.util

import com.app.basic.util.formatDate

/**
 * Uses the default locale and time zone, as formatDate does.
 */
object DateUtils {
    /** Formats [time] in milliseconds with [pattern]. */
    fun format(time: Long, pattern: String): String = formatDate(time, pattern)
}
