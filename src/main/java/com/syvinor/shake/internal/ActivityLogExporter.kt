/*
 * Flattens a request's events into a single text file at the request's path, replacing whatever
 * that file held before.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import java.io.File

/**
 * Writes activity history events to a text file, one line each: the event's time, then the event.
 */
class ActivityLogExporter {
    fun export(request: Request) {
        // Newlines inside an event's text become spaces, so each event takes exactly one line; an
        // empty event list writes an empty file.
        File(request.path).writeText(request.events.joinToString("") {
            "${TimeFormatter.format(it.timestamp)} ${it.toString().replace('\n', ' ')}\n"
        })
    }

    data class Request(val path: String, val events: List<ActivityHistoryEvent>)
}
