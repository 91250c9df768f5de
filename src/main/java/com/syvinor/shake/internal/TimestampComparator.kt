/*
 * Sorts activity-history events by timestamp, swapping compareValues arguments to reverse natural
 * ordering, for the view model's list.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent

// Orders events newest first
internal object TimestampComparator : Comparator<ActivityHistoryEvent> {
    override fun compare(first: ActivityHistoryEvent, second: ActivityHistoryEvent): Int =
        compareValues(second.timestamp, first.timestamp)
}
