/*
 * Keeps a report's events in one mutable list per kind, each starting empty. It is Serializable
 * because ShakeReport, which holds it, is serialized too.
 */
package com.syvinor.shake.internal.domain.models

import java.io.Serializable

data class ActivityHistory(
    val logEvents: MutableList<LogEvent> = ArrayList(),
    val consoleLogEvents: MutableList<ConsoleLogEvent> = ArrayList(),
    val notificationEvents: MutableList<NotificationEventResource> = ArrayList(),
    val networkRequests: MutableList<NetworkRequest> = ArrayList(),
    val systemEvents: MutableList<SystemEvent> = ArrayList(),
    val touchEvents: MutableList<TouchEvent> = ArrayList(),
    val activityEvents: MutableList<ActivityEvent> = ArrayList(),
) : Serializable
