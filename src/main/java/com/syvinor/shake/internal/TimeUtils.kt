/*
 * Converts epoch milliseconds to and from the SDK's UTC timestamp strings, e.g. 0 becomes
 * 1970-01-01T00:00:00.000Z.
 */
package com.syvinor.shake.internal

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The timestamps that the SDK stores and the server sends: ISO 8601 in UTC, to the millisecond.
 */
object TimeUtils {

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. The zone
     * is set to UTC because the trailing 'Z' is only a literal.
     */
    private fun iso() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun now(): String = format(System.currentTimeMillis())

    fun format(millis: Long): String = iso().format(Date(millis))

    /**
     * 0 when the timestamp cannot be parsed.
     */
    fun toMillis(timestamp: String): Long = try {
        iso().parse(timestamp)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}
