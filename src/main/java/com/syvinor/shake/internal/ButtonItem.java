/*
 * A list item that holds a title and a press callback with no arguments, and passes kind code 20,
 * an id and a tag to BaseListItem.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonItem extends BaseListItem {
    private String title;
    private final Function0 onPressed;

    public ButtonItem(String title, Function0 onPressed, int id, String tag) {
        super(id, 20, tag);

        this.title = title;
        this.onPressed = onPressed;
    }

    public ButtonItem(String title, Function0 onPressed) {
        this(title, onPressed, -1, "");
    }

    /**
     * Bit 4 of mask replaces id with -1, and bit 8 replaces tag with "". So mask 12 gives the same
     * result as the two-argument constructor.
     */
    public ButtonItem(String title, Function0 onPressed, int id, String tag, int mask, DefaultConstructorMarker marker) {
        this(title, onPressed, (mask & 4) != 0 ? -1 : id, (mask & 8) != 0 ? "" : tag);
    }

    public final Function0 getOnPressed() {
        return this.onPressed;
    }

    public final String getTitle() {
        return this.title;
    }
}
