/*
 * Checks ShakeReportCollector with real collaborators. With every flag false it returns an empty
 * ReportResult and leaves a running recording alone. By default it builds a report of the given
 * type with the current session id, captures a non-empty screenshot, and stops the recording,
 * returning its path. runBlocking lets the suspending collectReport run from a plain JUnit test.
 * The ActivityStack is registered before an activity is set up, so the collector has a screen to
 * capture.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.media.MediaRecorder
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShakeReportCollectorTest {

    @Test
    fun collectReportGivesOnlyThePartsAskedFor() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val screens = ActivityStack()
        app.registerActivityLifecycleCallbacks(screens)
        Robolectric.buildActivity(Activity::class.java).setup()
        val files = FilesProvider(app)
        val recorder = ScreenRecordingManager(app, files, FeatureFlagProvider())
        // A recording under way, as a granted projection leaves it
        val video = files.createVideoPath()
        val media = MediaRecorder()
        media.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        media.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        media.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        media.setOutputFile(video)
        media.prepare()
        media.start()
        // These field names must match the manager's private fields, so isRecording reports true
        // without a screen projection.
        ReflectionHelpers.setField(recorder, "recorder", media)
        ReflectionHelpers.setField(recorder, "path", video)
        val collector = ShakeReportCollector(screens, ScreenshotCapture(files, ScreenshotObfuscator()), recorder, ShakeReportBuilder(app))

        // With every flag false, the result holds three nulls and false, and the recording keeps
        // running.
        assertEquals(ReportResult(null, null, null, false), collector.collectReport(false, false, false))
        assertTrue(recorder.isRecording())

        // Only the type is named, so the flags take their defaults, which collect the report,
        // screenshot and recording.
        val result = collector.collectReport(type = ReportType.NON_FATAL)
        assertEquals(ReportType.NON_FATAL, result.report!!.reportType)
        assertEquals(SessionIdProvider.getSessionId(), result.report!!.sessionId)
        assertTrue(File(result.screenshotPath!!).length() > 0)
        assertEquals(video, result.recordingPath)
        // Collecting the recording stops it.
        assertFalse(recorder.isRecording())
    }
}
