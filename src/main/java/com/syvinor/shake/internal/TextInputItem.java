/*
 * A list item of kind code 1 that describes one text field: its content, its constraints and three
 * callbacks that each take one argument. Only the primary-click and dismiss callbacks can be
 * replaced after construction. Every other value is set once and read through getters.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextInputItem extends BaseListItem {
    private String key;
    private Integer iconRes;
    private String subtitle;
    private String text;
    private boolean enabled;
    /**
     * minLength, maxLength and limit are boxed and may be null. The mask constructor fills limit
     * with 10000 but leaves both lengths null.
     */
    private Integer minLength;
    private Integer maxLength;
    private int inputType;
    private Integer limit;
    private boolean required;
    private Function1 onPrimaryClick;
    private Function1 onSecondaryClick;
    private Function1 onDismiss;

    public TextInputItem(String key, Integer iconRes, String subtitle, String text, boolean enabled, Integer minLength, Integer maxLength, int inputType, Integer limit, boolean required, Function1 onPrimaryClick, Function1 onSecondaryClick, Function1 onDismiss, int id, String tag) {
        super(id, 1, tag);
        this.key = key;
        this.iconRes = iconRes;
        this.subtitle = subtitle;
        this.text = text;
        this.enabled = enabled;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.inputType = inputType;
        this.limit = limit;
        this.required = required;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.onDismiss = onDismiss;
    }

    /**
     * Each mask bit, from 1 up to 16384, stands for one parameter in order and replaces it with a
     * default. The defaults are "" for key and text, true for enabled, 1 for inputType, 10000 for
     * limit, false for required, -1 for id and "" for tag, and null for the rest. For example,
     * mask 256 keeps every argument but sets limit to 10000, and mask 24 sets text to "" and
     * enabled to true.
     */
    public TextInputItem(String key, Integer iconRes, String subtitle, String text, boolean enabled, Integer minLength, Integer maxLength, int inputType, Integer limit, boolean required, Function1 onPrimaryClick, Function1 onSecondaryClick, Function1 onDismiss, int id, String tag, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : key, (mask & 2) != 0 ? null : iconRes, (mask & 4) != 0 ? null : subtitle, (mask & 8) != 0 ? "" : text, (mask & 16) != 0 ? true : enabled, (mask & 32) != 0 ? null : minLength, (mask & 64) != 0 ? null : maxLength, (mask & 128) != 0 ? 1 : inputType, (mask & 256) != 0 ? Integer.valueOf(10000) : limit, (mask & 512) != 0 ? false : required, (mask & 1024) != 0 ? null : onPrimaryClick, (mask & 2048) != 0 ? null : onSecondaryClick, (mask & 4096) != 0 ? null : onDismiss, (mask & 8192) != 0 ? -1 : id, (mask & 16384) != 0 ? "" : tag);
    }

    /**
     * These setters let callbacks be attached after the item is built, for example when the mask
     * constructor left them null.
     */
    public final void setOnPrimaryClick(Function1 onPrimaryClick) {
        this.onPrimaryClick = onPrimaryClick;
    }

    public final void setOnDismiss(Function1 onDismiss) {
        this.onDismiss = onDismiss;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getInputType() {
        return this.inputType;
    }

    public final String getKey() {
        return this.key;
    }

    public final Integer getLimit() {
        return this.limit;
    }

    public final Integer getMaxLength() {
        return this.maxLength;
    }

    public final Integer getMinLength() {
        return this.minLength;
    }

    public final boolean isRequired() {
        return this.required;
    }

    public final String getText() {
        return this.text;
    }

    public final Function1 getOnPrimaryClick() {
        return this.onPrimaryClick;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final Integer getIconRes() {
        return this.iconRes;
    }

    public final Function1 getOnDismiss() {
        return this.onDismiss;
    }

    public final Function1 getOnSecondaryClick() {
        return this.onSecondaryClick;
    }
}
