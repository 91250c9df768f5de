/*
 * List item for one user action, holding a text, an icon resource and a no-argument press callback
 * that UserActionsViewHolder reads when binding.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserActionComponent extends BaseListItem {

    private String text;

    private final int iconRes;

    private final Function0 onPressed;

    public UserActionComponent(String message, int iconRes, Function0 onPressed, int viewId,
            String tag) {
        // The text field is filled from the message parameter; no argument here is null-checked.
        super(viewId, 17, tag);
        this.text = message;
        this.iconRes = iconRes;
        this.onPressed = onPressed;
    }

    public UserActionComponent(String message, int iconRes, Function0 onPressed) {
        this(message, iconRes, onPressed, -1, "");
    }

    public UserActionComponent(String message, int iconRes, Function0 onPressed, int viewId, String tag, int mask, DefaultConstructorMarker marker) {
        // Bit 8 gives viewId -1 and bit 16 gives tag "", so mask 24 builds the same item as the
        // three-argument constructor.
        this(message, iconRes, onPressed, (mask & 8) != 0 ? -1 : viewId, (mask & 16) != 0 ? "" : tag);
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getText() {
        return text;
    }

    public final Function0 getOnPressed() {
        return onPressed;
    }

}
