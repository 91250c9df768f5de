/*
 * Formats the SDK's UTC timestamps for display in the device's zone and locale, and makes
 * locale-independent stamps for file names.
 */
package com.syvinor.shake.internal

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Timestamps as the screens and exported file names show them, in the device's time zone.
 */
object TimeFormatter {

    /**
     * A timestamp that TimeUtils cannot parse is shown as it is.
     */
    @JvmStatic
    fun format(timestamp: String?): String {
        val millis = TimeUtils.toMillis(timestamp.orEmpty())
        // toMillis returns 0 for text it cannot parse, so such text comes back unchanged; null
        // comes back as an empty string.
        if (millis == 0L) return timestamp.orEmpty()
        return SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.getDefault()).format(Date(millis))
    }

    @JvmStatic
    fun fileTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}
