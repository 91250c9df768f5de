/*
 * Runs one screen recording at a time. startRecording opens RequestPermissionActivity, and the
 * user's answer comes back through onPermissionResult. On Android 10 and later that answer goes to
 * ScreenRecordingService, which calls startProjection once it is in the foreground; older versions
 * call startProjection directly. startProjection feeds a MediaProjection's virtual display into a
 * MediaRecorder, and stopRecording tears all three down and passes the file path to a callback.
 * The recorder field doubles as the recording flag, and both projection methods run under the
 * instance lock.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.syvinor.shake.ui.permissions.RequestPermissionActivity

/**
 * Records the screen into an mp4 file with MediaProjection and MediaRecorder. The user allows each
 * recording in RequestPermissionActivity; from Android 10 on, the projection runs while
 * ScreenRecordingService is in the foreground.
 */
class ScreenRecordingManager(
    private val context: Context,
    private val filesProvider: FilesProvider,
    private val featureFlagProvider: FeatureFlagProvider,
) {
    /**
     * Set together at the end of startProjection; only recorder decides isRecording, and only
     * stopRecording clears it.
     */
    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var display: VirtualDisplay? = null
    private var path: String? = null

    fun isRecording() = recorder != null

    /**
     * Asks the user to allow a recording of the screen, which starts once allowed.
     */
    fun startRecording() {
        if (!isRecording()) {
            // NEW_TASK is needed because the context may be the application, which cannot start an
            // activity without it.
            context.startActivity(Intent(context, RequestPermissionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * With screen recording on, a recording for the next report is asked for.
     */
    fun requestInAppPermissionIfEnabled() {
        if (featureFlagProvider.isScreenRecordingEnabled) startRecording()
    }

    fun onShakeClosed() = requestInAppPermissionIfEnabled()

    /**
     * The user's answer to the request of RequestPermissionActivity.
     */
    fun onPermissionResult(resultCode: Int, data: Intent?) {
        // A denied or cancelled request, or one without result data, ends here and nothing
        // records.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // From Android 10 on, a media projection needs a running foreground service of the media
        // projection type, so the grant travels to ScreenRecordingService as extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.startForegroundService(Intent(context, ScreenRecordingService::class.java)
                .putExtra("resultCode", resultCode).putExtra("data", data))
        } else {
            startProjection(resultCode, data)
        }
    }

    @Synchronized
    fun startProjection(resultCode: Int, data: Intent) {
        // A second grant that arrives while a recording runs is ignored, and no projection is made
        // from it.
        if (isRecording()) return
        // A null projection means the grant could not be used, and nothing records.
        val projection = context.getSystemService(MediaProjectionManager::class.java)!!.getMediaProjection(resultCode, data) ?: return
        // When the projection is stopped from outside, the recording is stopped and its path goes
        // to a callback that does nothing. The Handler posts this to the main thread, so when
        // stopRecording itself stops the projection, this later finds recorder null and ends at
        // once.
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() = stopRecording {}
        }, Handler(Looper.getMainLooper()))
        val metrics = context.resources.displayMetrics
        // Half the screen's size, even, as the H.264 encoder wants it
        val width = metrics.widthPixels / 2 and -2
        val height = metrics.heightPixels / 2 and -2
        val path = filesProvider.createVideoPath()
        val recorder = MediaRecorder()
        // The video source must be set before the output format and the encoder after it, and
        // every setting before prepare; otherwise MediaRecorder throws IllegalStateException.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setVideoSize(width, height)
        // 30 frames per second at 2,000,000 bits per second comes to about 15 MB per minute of
        // video.
        recorder.setVideoFrameRate(30)
        recorder.setVideoEncodingBitRate(2_000_000)
        recorder.setOutputFile(path)
        // If prepare throws, the exception reaches the caller. The fields are assigned only at the
        // end, so the manager still reports not recording.
        recorder.prepare()
        // The recorder's surface is valid only after prepare, so the virtual display that draws
        // into it is made after prepare and before start.
        display = projection.createVirtualDisplay("ShakeRecording", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null)
        recorder.start()
        // Stored only after start returned, so isRecording is true only for a recorder that is
        // running.
        this.projection = projection
        this.recorder = recorder
        this.path = path
    }

    /**
     * Ends the recording and hands on its file, or null when none was recording or nothing was
     * recorded.
     */
    @Synchronized
    fun stopRecording(callback: ScreenRecordingCallback) {
        // With nothing recording, the callback still runs with null, so each call gets an answer.
        val recorder = recorder ?: return callback.onResult(null)
        // Cleared first, so isRecording turns false at once and a later stop, such as the
        // projection's onStop, returns early.
        this.recorder = null
        val saved = try {
            // MediaRecorder.stop throws RuntimeException when no valid data was recorded, as with
            // a stop right after start; the result is then null.
            recorder.stop()
            path
        } catch (e: RuntimeException) {
            null
        }
        // Teardown runs on both outcomes. stopService does nothing when the service is not
        // running, as on Android 9 and earlier, where it is never started.
        recorder.release()
        display?.release()
        projection?.stop()
        context.stopService(Intent(context, ScreenRecordingService::class.java))
        // Called under the instance lock, after every resource is released.
        callback.onResult(saved)
    }
}
