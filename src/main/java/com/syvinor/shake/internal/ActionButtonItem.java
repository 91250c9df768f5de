package com.syvinor.shake.internal;

/**
 * A list item that holds title and icon resource ids plus the press action. component and tag are
 * passed to BaseListItem unchanged, along with the fixed value 3.
 */
public final class ActionButtonItem extends BaseListItem {
    private final int titleRes;
    private final int iconRes;
    private final xh.a_2 onPressed;

    public ActionButtonItem(int titleRes, int imageRes, xh.a_2 onPressed, int component, String tag) {
        super(component, 3, tag);
        yh.i_2.f(onPressed, "onPressed");
        yh.i_2.f(tag, "tag");
        this.titleRes = titleRes;
        this.iconRes = imageRes;
        this.onPressed = onPressed;
    }

    // Default-argument constructor: bit 8 defaults component to -1, bit 0x10 defaults tag to ""
    public ActionButtonItem(int titleRes, int imageRes, xh.a_2 onPressed, int component, String tag, int defaultsMask, yh.e_2 marker) {
        this(titleRes, imageRes, onPressed, (defaultsMask & 8) != 0 ? -1 : component, (defaultsMask & 0x10) != 0 ? "" : tag);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final xh.a_2 getOnPressed() {
        return this.onPressed;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
