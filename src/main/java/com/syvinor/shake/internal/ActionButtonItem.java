/*
 * Describes an action button entry in a list. It holds the title and icon resource ids and the
 * callback to run when pressed, and passes its component id and tag to BaseListItem with the fixed
 * type code 3.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionButtonItem extends BaseListItem {
    private final int titleRes;
    private final int iconRes;
    private final Function0 onPressed;

    public ActionButtonItem(int titleRes, int imageRes, Function0 onPressed, int component, String tag) {
        // The item type is always 3 for this class; the component and tag are passed through
        // unchanged.
        super(component, 3, tag);
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.titleRes = titleRes;
        this.iconRes = imageRes;
        this.onPressed = onPressed;
    }

    // Default-argument constructor: bit 8 defaults component to -1, bit 0x10 defaults tag to ""
    public ActionButtonItem(int titleRes, int imageRes, Function0 onPressed, int component, String tag, int defaultsMask, DefaultConstructorMarker marker) {
        this(titleRes, imageRes, onPressed, (defaultsMask & 8) != 0 ? -1 : component, (defaultsMask & 0x10) != 0 ? "" : tag);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final Function0 getOnPressed() {
        return this.onPressed;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
