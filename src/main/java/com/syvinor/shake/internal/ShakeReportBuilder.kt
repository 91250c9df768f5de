/*
 * Builds a ShakeReport from the app's package info, device build, locale, network, display, memory
 * and storage as they are when build is called. It adds the report type, thread list, message and
 * session id set on the builder. The setters return the builder for chaining, and newBuilder gives
 * a builder on the same context for another session.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.pm.PackageInfoCompat
import android.os.Build
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import java.util.Locale
import java.util.TimeZone

/**
 * Makes a report of the app and the device as they are at build time.
 */
class ShakeReportBuilder(private val context: Context) {
    /**
     * Defaults used when no setter runs: a manual report for the current process session, with no
     * threads or message.
     */
    private var reportType = ReportType.MANUAL
    private var sessionId = SessionIdProvider.getSessionId()
    private var threads: List<String>? = null
    private var message: String? = null

    /**
     * A fresh builder for a report of the session.
     */
    fun newBuilder(sessionId: String) = ShakeReportBuilder(context).also { it.sessionId = sessionId }

    fun setShakeReportData(data: ShakeReportData) = this

    fun setReportType(type: ReportType) = apply { reportType = type }

    fun setThreads(threads: List<String>) = apply { this.threads = threads }

    fun setMessage(message: String?) = apply { this.message = message }

    /**
     * Each call samples the device again, so two builds can differ in memory, network or
     * orientation.
     */
    fun build(): ShakeReport {
        val configuration = context.resources.configuration
        val metrics = context.resources.displayMetrics
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val runtime = Runtime.getRuntime()
        // networkType indexes a four-entry list, so getConnectionType must return 0 to 3; for
        // example, 1 gives "wifi". Any orientation but landscape, undefined included, becomes
        // "portrait". usedMemory is the heap in use, total minus free, and totalMemory is the
        // heap's limit from maxMemory, both in bytes. freeStorage is the free bytes on the files
        // directory's volume, and activityHistory is null before the SDK is started.
        return ShakeReport(
            sessionId = sessionId,
            appVersionName = packageInfo.versionName,
            appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString(),
            osVersion = Build.VERSION.RELEASE,
            deviceModel = Build.MODEL,
            deviceManufacturer = Build.MANUFACTURER,
            locale = Locale.getDefault().toString(),
            networkType = listOf("offline", "wifi", "mobile", "other")[NetworkUtils.getConnectionType(context)],
            orientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            timezone = TimeZone.getDefault().id,
            fontScale = configuration.fontScale,
            densityDpi = metrics.densityDpi,
            density = metrics.density,
            usedMemory = runtime.totalMemory() - runtime.freeMemory(),
            totalMemory = runtime.maxMemory(),
            freeStorage = context.filesDir.freeSpace,
            screenWidth = metrics.widthPixels,
            screenHeight = metrics.heightPixels,
            reportType = reportType,
            activityHistory = ServiceLocator.getActivityHistoryCollector()?.buildActivityHistory(),
            threads = threads,
            message = message,
            availableProcessors = runtime.availableProcessors(),
            timestamp = TimeUtils.now(),
        )
    }
}
