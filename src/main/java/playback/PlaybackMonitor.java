/*
 * Samples a playback position from a supplier into positionMs, then schedules a follow-up post on
 * a Handler one update interval later.
 */
package playback;

import android.os.Handler;

import androidx.activity.TargetRunnable;

import java.util.function.LongSupplier;

/**
 * Reads the playback position and reads it again every Settings.UPDATE_INTERVAL_MS milliseconds.
 */
public final class PlaybackMonitor {
    private final Handler handler;
    private final LongSupplier position;
    public long positionMs;

    public PlaybackMonitor(Handler handler, LongSupplier position) {
        this.handler = handler;
        this.position = position;
    }

    public void update() {
        positionMs = position.getAsLong();
        // Using this monitor as the token removes its earlier post, so repeated calls leave one
        // pending post rather than a growing chain.
        handler.removeCallbacksAndMessages(this);
        // postAtTime counts in uptimeMillis, so a call at uptime 5000 posts for 6000. Time spent
        // in deep sleep doesn't count toward the delay.
        handler.postAtTime(new TargetRunnable(this, 4), this, android.os.SystemClock.uptimeMillis() + Settings.UPDATE_INTERVAL_MS);
    }

    /**
     * The monitor's settings.
     */
    public static final class Settings {
        /** The update interval in milliseconds. */
        public static final int UPDATE_INTERVAL_MS = 1000;
    }
}
