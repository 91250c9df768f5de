package com.syvinor.shake.internal;

/**
 * A text field row. Its length bounds, limit and callbacks may be null, and the callbacks can be
 * replaced after construction.
 */
public final class TextInputItem extends BaseListItem {
    private String key;
    private Integer iconRes;
    private String subtitle;
    private String text;
    private boolean enabled;
    private Integer minLength;
    private Integer maxLength;
    private int inputType;
    private Integer limit;
    private boolean required;
    private xh.l_2 onPrimaryClick;
    private xh.l_2 onSecondaryClick;
    private xh.l_2 onDismiss;

    public TextInputItem(String key, Integer iconRes, String subtitle, String text, boolean enabled, Integer minLength, Integer maxLength, int inputType, Integer limit, boolean required, xh.l_2 onPrimaryClick, xh.l_2 onSecondaryClick, xh.l_2 onDismiss, int id, String tag) {
        // The same fixed second argument, 1, is used for every text input item.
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

    public TextInputItem(String key, Integer iconRes, String subtitle, String text, boolean enabled, Integer minLength, Integer maxLength, int inputType, Integer limit, boolean required, xh.l_2 onPrimaryClick, xh.l_2 onSecondaryClick, xh.l_2 onDismiss, int id, String tag, int mask, yh.e_2 marker) {
        // Bit n of mask, from 1 up to 16384, substitutes the default for the n-th parameter in
        // order. The defaults are key "", icon null, subtitle null, text "", enabled true, length
        // bounds null, inputType 1, limit 10000, required false, callbacks null, id -1 and tag "".
        // For example, mask 24576 (8192 | 16384) resets only id to -1 and tag to "".
        this((mask & 1) != 0 ? "" : key, (mask & 2) != 0 ? null : iconRes, (mask & 4) != 0 ? null : subtitle, (mask & 8) != 0 ? "" : text, (mask & 16) != 0 ? true : enabled, (mask & 32) != 0 ? null : minLength, (mask & 64) != 0 ? null : maxLength, (mask & 128) != 0 ? 1 : inputType, (mask & 256) != 0 ? Integer.valueOf(10000) : limit, (mask & 512) != 0 ? false : required, (mask & 1024) != 0 ? null : onPrimaryClick, (mask & 2048) != 0 ? null : onSecondaryClick, (mask & 4096) != 0 ? null : onDismiss, (mask & 8192) != 0 ? -1 : id, (mask & 16384) != 0 ? "" : tag);
    }

    public final void setOnPrimaryClick(xh.l_2 onPrimaryClick) {
        this.onPrimaryClick = onPrimaryClick;
    }

    public final void setOnDismiss(xh.l_2 onDismiss) {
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

    public final xh.l_2 getOnPrimaryClick() {
        return this.onPrimaryClick;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final Integer getIconRes() {
        return this.iconRes;
    }

    public final xh.l_2 getOnDismiss() {
        return this.onDismiss;
    }

    public final xh.l_2 getOnSecondaryClick() {
        return this.onSecondaryClick;
    }
}
