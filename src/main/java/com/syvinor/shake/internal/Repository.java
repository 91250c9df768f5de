/*
 * An in-memory list of activity history events, kept in the order they were saved. Each call holds
 * the instance lock, readers get copies, and nothing here removes an event, so the list only
 * grows.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory store of one kind of activity history event, such as custom logs or notifications.
 */
public final class Repository {

    private final List<ActivityHistoryEvent> events = new ArrayList<>();

    public synchronized void save(ActivityHistoryEvent event) {
        events.add(event);
    }

    public synchronized List getAll() {
        // The copy is made under the lock, so a caller can iterate it while other threads keep
        // saving.
        return new ArrayList<>(events);
    }

    public List getNotifications() {
        return getAll();
    }
}
