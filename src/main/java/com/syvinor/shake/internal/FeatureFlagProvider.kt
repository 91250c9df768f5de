/*
 * Mutable feature switches with their starting values, plus two read-only flags that are computed
 * on each read from the process-wide state in ChatScreens.
 */
package com.syvinor.shake.internal

/**
 * Which features of the SDK are on.
 */
class FeatureFlagProvider {
    var isEnabled = true
    var isSaveEnabled = true
    var isUserFeedbackEnabled = true
    var isCrashReportingEnabled = true
    var isReportingPaused = false
    var isScreenRecordingEnabled = false
    var isConsoleLogsEnabled = false

    /**
     * Not stored: it gives ChatScreens.isShakeVisible as it is at the moment of reading.
     */
    val isShakeScreenOpened: Boolean
        get() = ChatScreens.isShakeVisible()

    /**
     * The user left Shake to capture the screen for the report being written.
     */
    val isReportInProgress: Boolean
        get() = ChatScreens.isScreenshotRequested() || ChatScreens.isVideoRecordingRequested()
}
