package com.syvinor.shake.internal.domain.models

import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeFile
import java.io.Serializable

/**
 * A bug or crash report: the device and app facts, what the user wrote and attached, the activity
 * history, and the files both before (local) and after (remote) their upload.
 */
data class ShakeReport(
    var sessionId: String? = null,
    var isEmulator: Boolean = false,
    var appVersionName: String? = null,
    var appVersionCode: String? = null,
    var osVersion: String? = null,
    var deviceModel: String? = null,
    var deviceManufacturer: String? = null,
    var locale: String? = null,
    var networkType: String? = null,
    var orientation: String? = null,
    var timezone: String? = null,
    var message: String? = null,
    var stackTrace: String? = null,
    var batteryLevel: Int = 0,
    var fontScale: Float = 0f,
    var densityDpi: Int = 0,
    var density: Float = 0f,
    var isLowPowerMode: Boolean = false,
    var usedMemory: Long = 0L,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var totalMemory: Long = 0L,
    var freeStorage: Long = 0L,
    var screenWidth: Int = 0,
    var screenHeight: Int = 0,
    var reportType: ReportType? = null,
    var activityHistory: ActivityHistory? = ActivityHistory(),
    var threads: List<String>? = null,
    var permissions: List<String>? = null,
    var availableProcessors: Int = 0,
    var localScreenshot: String? = null,
    var remoteScreenshot: String? = null,
    var localVideo: String? = null,
    var remoteVideo: String? = null,
    var localFiles: MutableList<ShakeFile> = ArrayList(),
    var remoteFiles: MutableList<RemoteShakeFile> = ArrayList(),
    var metadata: Map<String, String>? = null,
    var userId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var timestamp: String? = null,
) : Serializable
