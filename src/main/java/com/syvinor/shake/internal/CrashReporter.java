/*
 * Reports crashes. installHandler places the exception handler chain in front of the previous
 * default handler, and this class, set as the chain's crash listener in the constructor, receives
 * uncaught exceptions. Both the fatal and non-fatal paths take a screenshot of the current
 * activity and build a report with the collected threads, message and stack trace. They differ in
 * where the report is stored, how video is handled and which flags gate them. Non-fatal reports
 * run through AsyncTask and wait for screen recording to stop so the video path can be attached.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.crash.CrashData;
import com.syvinor.shake.report.ReportType;

/**
 * Turns uncaught and handled exceptions into crash reports. Fatal ones are saved through
 * crashReportStore on the calling thread, and non-fatal ones through reportRepository after screen
 * recording stops.
 */
public class CrashReporter implements CrashListener {
    private final Application application;
    private final ActivityStack activityStack;
    private final FeatureFlagProvider featureFlagProvider;
    private final TouchTracker touchTracker;
    private final ShakeReportBuilder reportBuilder;
    private final ScreenshotCapture screenshotCapture;
    private final ReportRepository reportRepository;
    private final ShakeUncaughtExceptionHandler exceptionHandlerChain;
    private final CrashDataCollector crashData;
    private final CrashReportStore crashReportStore;
    private final ActivityLifecycleCallbacksAdapter lifecycleCallbacks;
    private final ScreenRecordingManager screenRecordingManager;

    public CrashReporter(Application application, ActivityStack activityStack, FeatureFlagProvider featureFlagProvider, TouchTracker touchTracker, ScreenshotCapture screenshotCapture, ShakeReportBuilder reportBuilder, ReportRepository reportRepository, ShakeUncaughtExceptionHandler exceptionHandlerChain, CrashDataCollector crashData, CrashReportStore crashReportStore, CrashReportHandler lifecycleCallbacks, ScreenRecordingManager screenRecordingManager) {
        this.application = application;
        this.activityStack = activityStack;
        this.featureFlagProvider = featureFlagProvider;
        this.touchTracker = touchTracker;
        this.reportBuilder = reportBuilder;
        this.screenshotCapture = screenshotCapture;
        this.reportRepository = reportRepository;
        this.exceptionHandlerChain = exceptionHandlerChain;
        exceptionHandlerChain.setCrashListener(this);
        this.crashData = crashData;
        this.crashReportStore = crashReportStore;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.screenRecordingManager = screenRecordingManager;
    }

    /**
     * Collects crash data for the throwable, then builds a report for the current session id that
     * holds only its threads and the given message, which may be null.
     */
    private ShakeReport buildReport(ReportType type, Throwable t, String customMessage) {
        CrashData crashDataModel = this.crashData.collect(t);
        return this.reportBuilder
                .newBuilder(SessionIdProvider.getSessionId())
                .setReportType(type)
                .setThreads(crashDataModel.getThreads())
                .setMessage(customMessage)
                .build();
    }

    private void submitNonFatalCrash(Throwable throwable, String message) {
        // AsyncTask.execute queues the task on AsyncTask's default serial executor, so non-fatal
        // reports are processed one at a time on a background thread.
        AsyncTask.execute(new NonFatalCrashTask(throwable, message));
    }

    /**
     * Stores the current default handler in the chain before replacing it, so the earlier handler
     * stays reachable from the chain.
     */
    public void installHandler() {
        Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.exceptionHandlerChain.setDefaultHandler(existingHandler);
        Thread.setDefaultUncaughtExceptionHandler(this.exceptionHandlerChain);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Uncaught exceptions are always reported as fatal, with no custom message.
        reportFatalCrash(throwable, null);
    }

    public void reportFatalCrash(Throwable throwable, String message) {
        if (throwable == null) {
            return;
        }
        try {
            // Fatal crashes are gated only by the crash-reporting flag; unlike the non-fatal path,
            // the reporting-paused flag is not checked here.
            if (this.featureFlagProvider.isCrashReportingEnabled()) {
                this.touchTracker.onFatalCrash();
                // The activity reference may hold null when no activity is tracked, and that null
                // is passed to takeScreenshot as it is.
                String base64Image = this.screenshotCapture.takeScreenshot(this.activityStack.getActivityReference().get());

                ShakeReport report = buildReport(ReportType.FATAL, throwable, message);
                report.setLocalScreenshot(base64Image);
                // Fatal reports carry an empty local video. Whether recording was active is stored
                // separately with setSendVideo after the report is saved.
                report.setLocalVideo("");
                report.setStackTrace(Log.getStackTraceString(throwable));

                this.crashReportStore.saveReport(report);
                this.crashReportStore.setSendVideo(this.screenRecordingManager.isRecording());
            }
        } catch (Exception e) {
            Logger.error("Failed to report fatal crash", e);
        }
    }

    public void registerLifecycleCallbacks() {
        this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    public void reportNonFatalCrash(Throwable t, String customMessage) {
        if (t == null) {
            return;
        }
        try {
            // Non-fatal crashes are skipped while reporting is paused or crash reporting is
            // disabled. This check runs on the caller's thread before the task is queued.
            if (!featureFlagProvider.isReportingPaused() && this.featureFlagProvider.isCrashReportingEnabled()) {
                submitNonFatalCrash(t, customMessage);
            }
        } catch (Exception e) {
            Logger.error("Failed to handle non fatal crash", e);
        }
    }

    /**
     * Carries the throwable and message to the background thread. The report is built only after
     * recording stops and the callback fires.
     */
    public final class NonFatalCrashTask implements Runnable {
        private final Throwable throwable;
        private final String message;

        public NonFatalCrashTask(Throwable throwable, String message) {
            this.throwable = throwable;
            this.message = message;
        }

        @Override
        public final void run() {
            try {
                screenRecordingManager.stopRecording(new NonFatalCrashCallback(this));
            } catch (Exception e) {
                Logger.error("Failed to save non fatal crash", e);
            }
        }

        public final class NonFatalCrashCallback implements ScreenRecordingCallback {
            public final NonFatalCrashTask task;

            public NonFatalCrashCallback(NonFatalCrashTask task) {
                this.task = task;
            }

            @Override
            public final void onResult(String videoPath) {
                // Runs with the path handed back by stopRecording. The screenshot here is taken
                // after recording has stopped, not at the moment of the exception.
                touchTracker.onNonFatalCrash();

                String base64Image = screenshotCapture.takeScreenshot(activityStack.getActivityReference().get());

                ShakeReport report = buildReport(ReportType.NON_FATAL, task.throwable, task.message);
                report.setLocalScreenshot(base64Image);
                report.setLocalVideo(videoPath);
                report.setStackTrace(Log.getStackTraceString(task.throwable));

                reportRepository.save(report);

                // Asks for recording permission again only when reporting is not paused, screen
                // recording is enabled and an activity is currently referenced.
                if (!featureFlagProvider.isReportingPaused() && featureFlagProvider.isScreenRecordingEnabled() && activityStack.getActivityReference().get() != null) {
                    screenRecordingManager.requestInAppPermissionIfEnabled();
                }
            }
        }
    }
}
