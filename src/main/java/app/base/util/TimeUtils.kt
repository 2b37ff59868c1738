package app.base.util

/**
 * Wall-clock time; it jumps when the device clock is changed.
 */
object TimeUtils {
    /** The current time in milliseconds. */
    fun now(): Long = System.currentTimeMillis()
}
