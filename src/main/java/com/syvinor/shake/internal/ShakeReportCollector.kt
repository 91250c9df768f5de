/*
 * Gathers a shake report, a screenshot path and a screen-recording path on the IO dispatcher,
 * running the three steps as concurrent async jobs and combining them into a ReportResult. Each
 * step yields null without doing any work when its include flag is false. The recording step wraps
 * the callback-based stopRecording in a suspend call, so collection waits until that callback
 * fires.
 */
package com.syvinor.shake.internal

import android.app.Activity
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ReportType
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ShakeReportCollector(
    private val screenProvider: ActivityStack,
    private val screenshotCapture: ScreenshotCapture,
    private val screenRecordingManager: ScreenRecordingManager,
    private val shakeReportBuilder: ShakeReportBuilder
) {
    /**
     * Collects the parts of a shake report in parallel and assembles a [ReportResult],
     * awaiting any recording/screenshot only when included.
     */
    suspend fun collectReport(
        includeScreenshot: Boolean = true,
        includeScreenRecording: Boolean = true,
        includeReport: Boolean = true,
        reportData: ShakeReportData = SessionIdProvider.createReportData(),
        type: ReportType = ReportType.MANUAL
    ): ReportResult = withContext(Dispatchers.IO) {
        // All three jobs start before any await, so their work overlaps. The order of the awaits
        // below only sets when each result is read.
        val screenRecordingPath = async {
            if (includeScreenRecording) awaitRecording() else null
        }
        val screenshotPath = async {
            if (includeScreenshot) captureScreenshot() else null
        }
        val report = async {
            if (includeReport) buildShakeReport(reportData, type) else null
        }

        val recordingPath = screenRecordingPath.await()
        val path = screenshotPath.await()
        // The last ReportResult argument is always false from this path.
        return@withContext ReportResult(report.await(), path, recordingPath, false)
    }

    private fun buildShakeReport(reportData: ShakeReportData, type: ReportType): ShakeReport {
        return shakeReportBuilder.setShakeReportData(reportData)
            .setReportType(type)
            .build()
    }

    private suspend fun awaitRecording(): String? {
        // The coroutine stays suspended until RecordingCallback resumes it, so collectReport
        // cannot finish before the recording manager reports back. A continuation may be resumed
        // only once.
        return suspendCoroutine { continuation ->
            screenRecordingManager.stopRecording(RecordingCallback(continuation))
        }
    }

    private fun captureScreenshot(): String? {
        // If the reference is absent or its get() returns null, null is passed on to
        // takeScreenshot.
        val activity = screenProvider.getActivityReference()?.get() as Activity?
        return screenshotCapture.takeScreenshot(activity)
    }

    /**
     * Resumes the suspended awaitRecording call with the reported path, which may be null.
     */
    private class RecordingCallback(
        private val continuation: Continuation<String?>
    ) : ScreenRecordingCallback {
        override fun onResult(screenRecordingPath: String?) {
            continuation.resume(screenRecordingPath)
        }
    }
}
