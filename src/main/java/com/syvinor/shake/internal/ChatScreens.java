/*
 * Static, process-wide state shared by the SDK's screens and services: whether Shake is showing,
 * whether the user left it to capture a screenshot or a recording, which ticket's chat is open,
 * and one shared report configuration. Each flag is volatile, so a write on one thread is seen by
 * later reads on others, but a read followed by a write is not atomic.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.ShakeGlobalReportConfiguration;

/**
 * Process-wide state of the SDK's screens.
 */
public final class ChatScreens {

    /**
     * Created once with the class and never replaced, so every caller of
     * getGlobalReportConfiguration gets this same instance.
     */
    private static final ShakeGlobalReportConfiguration globalReportConfiguration =
            new ShakeGlobalReportConfiguration();
    /**
     * Starts false; FeatureFlagProvider.isShakeScreenOpened reads it.
     */
    private static volatile boolean shakeVisible;
    /**
     * Set when the user left Shake to grab a screenshot or record the screen for the report, and
     * cleared when Shake opens again.
     */
    private static volatile boolean screenshotRequested;
    private static volatile boolean videoRecordingRequested;
    /**
     * The ticket whose chat is on screen, so its notifications are skipped; null when none is.
     */
    private static volatile String openedTicketId;
    private static volatile boolean archived;

    private ChatScreens() {
    }

    public static boolean isShakeVisible() {
        return shakeVisible;
    }

    public static void setShakeVisible(boolean visible) {
        shakeVisible = visible;
    }

    public static boolean isScreenshotRequested() {
        return screenshotRequested;
    }

    public static void setScreenshotRequested(boolean requested) {
        screenshotRequested = requested;
    }

    public static boolean isVideoRecordingRequested() {
        return videoRecordingRequested;
    }

    public static void setVideoRecordingRequested(boolean requested) {
        videoRecordingRequested = requested;
    }

    public static ShakeGlobalReportConfiguration getGlobalReportConfiguration() {
        return globalReportConfiguration;
    }

    public static String getOpenedTicketId() {
        return openedTicketId;
    }

    public static void setOpenedTicketId(String ticketId) {
        openedTicketId = ticketId;
    }

    public static void setArchived(boolean isArchived) {
        archived = isArchived;
    }

    public static Application getApplication() {
        return (Application) ShakeInstance.getAppContext();
    }
}
