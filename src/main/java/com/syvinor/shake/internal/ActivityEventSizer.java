/*
 * Measures an activity history event by its JSON form, using one shared Gson with default
 * settings.
 */
package com.syvinor.shake.internal;

import com.google.gson.Gson;
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;

import java.nio.charset.StandardCharsets;

public final class ActivityEventSizer {

    private static final Gson gson = new Gson();

    private ActivityEventSizer() {
    }

    /**
     * The bytes that the event takes in a report's JSON.
     */
    public static int sizeOf(ActivityHistoryEvent event) {
        // Counts UTF-8 bytes, not characters, so an é takes two.
        return gson.toJson(event).getBytes(StandardCharsets.UTF_8).length;
    }
}
