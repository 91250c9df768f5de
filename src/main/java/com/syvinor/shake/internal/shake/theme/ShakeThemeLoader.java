/*
 * Reads the SDK's theme colours and dimensions from resources once, in the constructor, and keeps
 * them in final fields. A loader therefore reflects the context's resources at the time it was
 * made, and a change such as a night-mode switch needs a new loader.
 */
package com.syvinor.shake.internal.shake.theme;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.R;

/**
 * The theme of the SDK's screens, read from the SDK's resources, which a host app may override.
 */
public class ShakeThemeLoader {

    private final int backgroundColor;
    private final int accentColor;
    private final int accentTextColor;
    private final int secondaryBackgroundColor;
    private final int secondaryTextColor;
    private final int outlineColor;
    private final float borderRadius;
    private final float elevation;

    public ShakeThemeLoader(Context context) {
        Resources resources = context.getResources();
        // Colours are ARGB ints resolved through the given context, so its configuration, such as
        // night mode or the host's resource overrides, picks the values.
        backgroundColor = ContextCompat.getColor(context, R.color.shake_sdk_background_color);
        accentColor = ContextCompat.getColor(context, R.color.shake_sdk_accent_color);
        accentTextColor = ContextCompat.getColor(context, R.color.shake_sdk_accent_text_color);
        secondaryBackgroundColor = ContextCompat.getColor(context, R.color.shake_sdk_secondary_background_color);
        secondaryTextColor = ContextCompat.getColor(context, R.color.shake_sdk_secondary_text_color);
        outlineColor = ContextCompat.getColor(context, R.color.shake_sdk_outline_color);
        // getDimension returns pixels for the screen's density as a float, not dp, e.g. 8dp at
        // density 2 gives 16f.
        borderRadius = resources.getDimension(R.dimen.shake_sdk_border_radius);
        elevation = resources.getDimension(R.dimen.shake_sdk_elevation);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getAccentTextColor() {
        return accentTextColor;
    }

    public int getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getElevation() {
        return elevation;
    }
}
