package com.syvinor.shake.internal.domain.models

/**
 * A notification that the host app showed.
 */
data class NotificationEvent(val title: String?, val description: String?)
