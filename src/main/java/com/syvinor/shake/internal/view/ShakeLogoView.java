/*
 * A text view that sets its own label and logo from the SDK's resources at construction.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * The SDK's mark, its name, shown on its screens.
 */
public final class ShakeLogoView extends TextView {

    public ShakeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.shake_sdk_app_name);
        // The start position puts the icon before the text in both left-to-right and right-to-left
        // layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shake_sdk_ic_logo, 0, 0, 0);
    }
}
