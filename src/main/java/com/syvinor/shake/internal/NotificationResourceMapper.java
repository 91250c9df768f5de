/*
 * Copies only the event's title into the resource; no other field of the event is carried over.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;

public final class NotificationResourceMapper {

    public NotificationEventResource map(NotificationEvent event) {
        return new NotificationEventResource(event.getTitle());
    }
}
