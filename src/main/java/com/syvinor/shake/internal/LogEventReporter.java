/*
 * Records log messages in the background. `log` checks the feature flag and rejects null input on
 * the caller's thread, shortens the message, and then hands a task to the executor. That task
 * builds a `LogEvent` and saves it to the repository. `getLogs` reads the stored events back
 * straight from the repository on the caller's thread.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.domain.models.LogEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class LogEventReporter {

    private final Repository logRepository;
    private final DeviceInfo deviceInfo;
    private final FeatureFlagProvider settings;
    private final ExecutorService executor;

    public LogEventReporter(Repository logRepository, DeviceInfo deviceInfo, FeatureFlagProvider settings, ExecutorService executor) {
        this.logRepository = logRepository;
        this.deviceInfo = deviceInfo;
        this.executor = executor;
        this.settings = settings;
    }

    private String readDeviceId() {
        return deviceInfo.getDeviceId();
    }

    private String formatLevel(final LogLevel level) {
        // The level's `toString` form is upper-cased, using the default locale, before it is
        // stored.
        return level.toString().toUpperCase();
    }

    public void log(final LogLevel level, final String message) {
        // The flag is checked when `log` is called, not when the task runs, so a task that was
        // already queued still saves after the flag is turned off.
        if (!settings.isEnabled()) {
            return;
        }

        if (level == null || message == null) {
            return;
        }

        // The shortening, with limit 5120, happens before queueing, so the task captures only the
        // shortened text.
        final String truncated = StringUtils.truncate(message, 5120);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogEvent logEvent = new LogEvent();
                logEvent.setLevel(formatLevel(level));
                logEvent.setMessage(truncated);
                // The time at which the task runs.
                logEvent.setTimestamp(TimeUtils.INSTANCE.now());

                logRepository.save(logEvent);
            }
        });
    }

    public List getLogs() {
        return logRepository.getAll();
    }
}
