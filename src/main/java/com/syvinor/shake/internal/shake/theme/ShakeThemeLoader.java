package com.syvinor.shake.internal.shake.theme;

import android.content.Context;

/**
 * The theme of the SDK's screens.
 */
public class ShakeThemeLoader {

    public ShakeThemeLoader(Context context) {
    }
}
