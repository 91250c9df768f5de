/*
 * Base type and subtypes of the activity-history events. Each subtype fixes its EventType, while
 * the base stamps the creation time with TimeUtils.now and orders events by that stamp. Subtypes
 * are data classes, so equality ignores timestamp: two identical touches made at different times
 * compare equal.
 */
package com.syvinor.shake.internal.domain.models

import com.syvinor.shake.internal.TimeUtils
import java.io.Serializable

/**
 * One entry of the activity history, stamped when it is created. Events sort oldest first.
 */
abstract class ActivityHistoryEvent(val activityHistoryEventType: EventType) :
    Comparable<ActivityHistoryEvent>, Serializable {

    var timestamp: String? = TimeUtils.now()

    /**
     * compareValues orders the strings lexically, which matches time order for these fixed-width
     * UTC stamps, e.g. ...00.100Z sorts before ...00.200Z. A null timestamp sorts before any
     * other.
     */
    override fun compareTo(other: ActivityHistoryEvent): Int = compareValues(timestamp, other.timestamp)

    enum class EventType { LOG, CONSOLE_LOG, NOTIFICATION, NETWORK_REQUEST, SYSTEM, TOUCH, VIEW_CONTROLLER_HISTORY }
}

/**
 * An activity that came to the top.
 */
data class ActivityEvent(val activity: String) : ActivityHistoryEvent(EventType.VIEW_CONTROLLER_HISTORY)

/**
 * A logcat line; its first 11 characters are the date prefix.
 */
data class ConsoleLogEvent(val message: String) : ActivityHistoryEvent(EventType.CONSOLE_LOG)

/**
 * A log the host app wrote through the SDK.
 */
data class LogEvent(var level: String? = null, var message: String? = null) : ActivityHistoryEvent(EventType.LOG)

/**
 * An HTTP call; statusCode "n/r" means no response came.
 */
data class NetworkRequest(
    val url: String?,
    val method: String?,
    val statusCode: String?,
    val requestHeaders: Map<String, String>?,
    val requestBody: String?,
    val responseHeaders: Map<String, String>?,
    val responseBody: String?,
    val duration: Long,
) : ActivityHistoryEvent(EventType.NETWORK_REQUEST)

data class NotificationEventResource(val title: String) : ActivityHistoryEvent(EventType.NOTIFICATION)

/**
 * A change of the device's state, such as connectivity.
 */
data class SystemEvent(val state: String?) : ActivityHistoryEvent(EventType.SYSTEM)

/**
 * A touch on a view of className, or an SDK marker such as "#SHAKE_INVOKED" with its property.
 */
data class TouchEvent(val className: String, val property: String?) : ActivityHistoryEvent(EventType.TOUCH)
