/*
 * Predicate matching touch events whose property is one of four listed values; null gives false.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.TouchEvent

internal object TerminalEventFilter : (TouchEvent?) -> Boolean {
    override fun invoke(event: TouchEvent?): Boolean = when (event?.property) {
        "FATAL", "CRASH_SUBMITTED", "DISMISSED", "NON_FATAL" -> true
        else -> false
    }
}
