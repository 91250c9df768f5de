/*
 * Holds one custom log entry for the list (its message, log level and a no-argument press
 * callback), which CustomLogViewHolder reads through the getters when it binds.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomLogComponent extends BaseListItem {

    private final String logLevel;

    private final String message;

    private final Function0 onPressed;

    public CustomLogComponent(String message, String logLevel, Function0 onPressed, int viewType,
            String tag) {
        // The second argument to BaseListItem is the same fixed value for every custom log item;
        // only viewType and tag vary.
        super(viewType, 21, tag);
        this.message = message;
        this.logLevel = logLevel;
        this.onPressed = onPressed;
    }

    public CustomLogComponent(String message, String logLevel, Function0 onPressed) {
        this(message, logLevel, onPressed, -1, "");
    }

    public CustomLogComponent(String message, String logLevel, Function0 onPressed, int viewType,
            String tag, int mask, DefaultConstructorMarker marker) {
        // Bit 8 of mask replaces viewType with -1 and bit 16 replaces tag with "", so mask 24
        // matches the three-argument constructor.
        this(message, logLevel, onPressed, (mask & 8) != 0 ? -1 : viewType, (mask & 16) != 0 ? "" : tag);
    }

    public final String getLogLevel() {
        return logLevel;
    }

    public final String getMessage() {
        return message;
    }

    public final Function0 getOnPressed() {
        return onPressed;
    }

}
