/*
 * Puts itself in the foreground with a low-importance notification, then passes the screen-capture
 * grant from its intent to ScreenRecordingManager.startProjection. ScreenRecordingManager starts
 * this service on Android 10 and later and stops it in stopRecording.
 */
package com.syvinor.shake.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import com.syvinor.shake.R

/**
 * The foreground service that a screen recording runs in from Android 10 on.
 */
class ScreenRecordingService : Service() {
    /**
     * Binding yields no binder; the service is only started.
     */
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val title = getString(R.string.shake_sdk_recording_title)
        // Creating a channel whose id already exists adds no second channel, so every start can
        // run this.
        getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel("shake_sdk_recording", title, NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, "shake_sdk_recording")
            .setSmallIcon(R.drawable.shake_sdk_ic_add_attachment_record_screen).setContentTitle(title).build()
        // This must come before startProjection, because a media projection on Android 10 and
        // later needs its foreground service already running with this type.
        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        @Suppress("DEPRECATION")
        val data = intent.getParcelableExtra<Intent>("data")
        // Without the data extra nothing records, and a missing result code reads as 0. The call
        // does nothing before the SDK is started.
        if (data != null) ServiceLocator.getScreenRecordingManager()?.startProjection(intent.getIntExtra("resultCode", 0), data)
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY
    }
}
