/*
 * Returns the event itself or null. A whitespace-only title such as "  " is dropped, the same as a
 * null one.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.NotificationEvent;

/**
 * Passes the notifications that activity history can show: those with a title.
 */
public final class NotificationFilter {

    public NotificationEvent apply(NotificationEvent event) {
        String title = event.getTitle();
        return title == null || title.trim().isEmpty() ? null : event;
    }
}
