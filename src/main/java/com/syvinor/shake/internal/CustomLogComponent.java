package com.syvinor.shake.internal;

public final class CustomLogComponent extends BaseListItem {

    private final String logLevel;

    private final String message;

    private final xh.a_2 onPressed;

    public CustomLogComponent(String message, String logLevel, xh.a_2 onPressed, int viewType,
            String tag) {
        super(viewType, 21, tag);
        this.message = message;
        this.logLevel = logLevel;
        this.onPressed = onPressed;
    }

    /**
     * Bit 8 of mask replaces viewType with -1 and bit 16 replaces tag with an empty string;
     * message, logLevel and onPressed always pass through unchanged.
     */
    public CustomLogComponent(String message, String logLevel, xh.a_2 onPressed, int viewType,
            String tag, int mask, yh.e_2 marker) {
        this(message, logLevel, onPressed, (mask & 8) != 0 ? -1 : viewType, (mask & 16) != 0 ? "" : tag);
    }

    public final String getLogLevel() {
        return logLevel;
    }

    public final String getMessage() {
        return message;
    }

    public final xh.a_2 getOnPressed() {
        return onPressed;
    }

}
