/*
 * Keeps an in-memory log of connectivity changes. Each flush maps the current connection type to a
 * label and appends an event only when that label differs from the previous one. Readers get a
 * snapshot copy. Both methods lock the instance, so flushes and reads from several threads do not
 * interleave.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.domain.models.SystemEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the device's connectivity as system events, one for each change.
 */
public final class SystemEventsManager {

    private static final String[] STATES = {
            "Network disconnected", "Connected to Wi-Fi", "Connected to mobile data", "Network connected"};
    private final Context context;
    private final List<SystemEvent> systemEvents = new ArrayList<>();
    private String lastState;

    public SystemEventsManager(Context context) {
        this.context = context;
    }

    /**
     * Records the current connectivity when it differs from the last one recorded.
     */
    public synchronized void flush() {
        // The connection type is used as an index into STATES, so it must be 0 to 3; for example,
        // 0 gives "Network disconnected".
        String state = STATES[NetworkUtils.getConnectionType(context)];
        // lastState starts null, so the first flush always records an event.
        if (!state.equals(lastState)) {
            lastState = state;
            systemEvents.add(new SystemEvent(state));
        }
    }

    public synchronized List getSystemEvents() {
        return new ArrayList<>(systemEvents);
    }
}
