/*
 * Holds settings that apply to every report. Here that is a single dismiss listener: the setter
 * stores it, the getter hands it back, and it is null until set.
 */
package com.syvinor.shake;

import com.syvinor.shake.report.ShakeDismissListener;

/**
 * Settings of every report the SDK makes, set by the host app.
 */
public class ShakeGlobalReportConfiguration {

    private ShakeDismissListener shakeDismissListener;

    public ShakeDismissListener getShakeDismissListener() {
        return shakeDismissListener;
    }

    public void setShakeDismissListener(ShakeDismissListener shakeDismissListener) {
        this.shakeDismissListener = shakeDismissListener;
    }
}
