// Stand-in for the audio_service Flutter plugin's AudioService (not served by any registry): a media
// service whose notification RethrowingRunnable kind 20 posts again while it is in the foreground.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Extends plain Service, so binding gives null; the plugin's service is a
 * MediaBrowserServiceCompat.
 */
public class AudioService extends Service {
  /** The id of the media notification. */
  public static final int NOTIFICATION_ID = 1124;

  /** Whether the service shows its notification in the foreground. */
  public boolean notificationCreated;

  /** Builds the media notification. */
  public Notification buildNotification() {
    return new Notification.Builder(this, "audio_service")
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle("Playing")
        .build();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
