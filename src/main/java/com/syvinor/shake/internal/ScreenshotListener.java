/*
 * Callback for a detected screenshot; ShakeInstance uses it to open a new ticket.
 */
package com.syvinor.shake.internal;

/**
 * Told on the main thread when the user took a screenshot.
 */
public interface ScreenshotListener {
    void onScreenshot();
}
