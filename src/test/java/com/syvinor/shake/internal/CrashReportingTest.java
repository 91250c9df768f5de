/*
 * Tests crash capture and delivery on Robolectric against a stub server. Before each test, the
 * default uncaught-exception handler is replaced by one that records every throwable reaching it,
 * and AsyncTask work is made to run on the calling thread. After each test the handler is put back
 * and the server is stopped. The tests check that a fatal crash is saved to the crash file and
 * passed on, that non-fatal crashes are sent unless reporting is paused, that saved crashes go out
 * on the next start, and which crashes the SDK's handler reports to its listener.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReportStore store = new CrashReportStore(app, new ReportSerializer());
    private final List<Throwable> passedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler original;
    private StubServer server;

    @Before
    public void installAppHandler() {
        // The handler present before the test is kept so that restore can put it back. The SDK's
        // handler is installed on top of the recording one and passes crashes on to it.
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        server = StubServer.start(0);
        // From here on, AsyncTask work runs on the calling thread, including the task queued by
        // awaitAsyncTasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    /**
     * Throws on a fresh thread and joins it, so the whole chain of uncaught-exception handlers has
     * run when this returns.
     */
    private static void crashOnThread(RuntimeException crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
    }

    /**
     * Queues one task behind any earlier AsyncTask work and waits up to 10 seconds for it. With
     * the inline executor set above, it completes at once.
     */
    private static void awaitAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Fails unless the server holds exactly one report, then returns that report.
     */
    private JsonObject onlyReport() {
        assertEquals(1, server.reports().size());
        return server.reports().values().iterator().next();
    }

    @Test
    public void uncaughtExceptionSavesAFatalReportAndReachesTheAppsHandler() throws Exception {
        ShakeInstance.start(app, "app-key", server.baseUrl());
        Robolectric.buildActivity(Activity.class).setup();
        IllegalStateException crash = new IllegalStateException("boom");
        crashOnThread(crash);

        ShakeReport report = new ReportSerializer().read(store.getCrashFile());
        assertEquals(ReportType.FATAL, report.getReportType());
        assertTrue(report.getStackTrace().startsWith("java.lang.IllegalStateException: boom"));
        // The activity set up above gives the fatal report a non-empty screenshot file.
        assertTrue(new File(report.getLocalScreenshot()).length() > 0);
        assertFalse(report.getThreads().isEmpty());
        assertFalse(store.shouldSendVideo());
        // The same throwable object also reaches the recording handler.
        assertEquals(List.of(crash), passedOn);

        store.deleteCrashFile();
        // With crash reporting off, no file is written, yet the crash is still passed on, which
        // makes two.
        ServiceLocator.featureFlagProvider.setCrashReportingEnabled(false);
        crashOnThread(crash);
        assertFalse(store.hasCrashFile());
        assertEquals(2, passedOn.size());
    }

    @Test
    public void nonFatalCrashIsSentWithItsMessageAndRecordingUnlessPaused() throws Exception {
        ShakeInstance.start(app, "app-key", server.baseUrl());
        Robolectric.buildActivity(Activity.class).setup();
        CrashReporter reporter = ServiceLocator.getCrashReporter();
        // While reporting is paused, the non-fatal crash sends nothing.
        ServiceLocator.featureFlagProvider.setReportingPaused(true);
        reporter.reportNonFatalCrash(new IllegalStateException(), "Paused");
        awaitAsyncTasks();
        assertTrue(server.reports().isEmpty());

        ServiceLocator.featureFlagProvider.setReportingPaused(false);
        reporter.reportNonFatalCrash(new IllegalArgumentException("bad input"), "Checkout failed");
        awaitAsyncTasks();
        JsonObject sent = onlyReport();
        assertEquals("NON_FATAL", sent.get("reportType").getAsString());
        assertEquals("Checkout failed", sent.get("message").getAsString());
        assertTrue(sent.get("stackTrace").getAsString().startsWith("java.lang.IllegalArgumentException: bad input"));
        // The crash directory is left empty after sending.
        assertEquals(0, CrashStorage.getCrashDir(app).list().length);

        // The recording that stopRecording hands back goes with the report
        server.reports().clear();
        File video = new File(app.getCacheDir(), "video.mp4");
        Files.write(video.toPath(), new byte[64]);
        // Builds the task as an inner instance of the reporter and calls its callback directly
        // with the path of a 64-byte file.
        CrashReporter.NonFatalCrashTask task = reporter.new NonFatalCrashTask(new IllegalStateException(), "Recorded");
        task.new NonFatalCrashCallback(task).onResult(video.getPath());
        // get() throws NoSuchElementException if no report carries the message Recorded.
        assertNotNull(server.reports().values().stream()
                .filter(report -> report.get("message").getAsString().equals("Recorded"))
                .findFirst().get().get("remoteVideo"));
    }

    @Test
    public void nextStartSendsTheSavedAndStoredCrashes() throws Exception {
        // One report goes in the crash file and another in a crash1 folder inside the crash
        // directory. The next start must send both and remove both.
        ShakeReport saved = new ShakeReport();
        saved.setReportType(ReportType.FATAL);
        saved.setStackTrace("java.lang.IllegalStateException: boom");
        store.saveReport(saved);
        File earlier = new File(CrashStorage.getCrashDir(app), "crash1");
        earlier.mkdirs();
        new ReportSerializer().write(new ShakeReport(), earlier);

        ShakeInstance.start(app, "app-key", server.baseUrl());
        awaitAsyncTasks();

        assertFalse(store.hasCrashFile());
        assertEquals(0, CrashStorage.getCrashDir(app).list().length);
        assertEquals(2, server.reports().size());
        assertTrue(server.reports().values().stream().anyMatch(report ->
                report.has("stackTrace") && report.get("reportType").getAsString().equals("FATAL")));
    }

    @Test
    public void corruptCrashFileLoadsAsNullAndStays() throws Exception {
        // Three bytes that are not a serialized report: loading returns null and leaves the file
        // in place.
        Files.write(store.getCrashFile().toPath(), new byte[] {1, 2, 3});
        assertNull(store.loadReport());
        assertTrue(store.hasCrashFile());
    }

    private static Throwable crash(String... frames) {
        Throwable crash = new RuntimeException();
        StackTraceElement[] trace = new StackTraceElement[frames.length];
        for (int i = 0; i < frames.length; i++) {
            int dot = frames[i].lastIndexOf('.');
            trace[i] = new StackTraceElement(frames[i].substring(0, dot), frames[i].substring(dot + 1), null, 1);
        }
        crash.setStackTrace(trace);
        return crash;
    }

    @Test
    public void crashHandlerTellsOnlyAboutCrashesOfTheSdk() {
        List<Throwable> told = new ArrayList<>();
        // Constructing the handler installs it as the default handler over the recording one. Its
        // listener records what it is told and then throws.
        new CrashHandler(app, (thread, e) -> {
            told.add(e);
            throw new IllegalStateException("listener failed");
        });
        // The handler tells its listener about topFrame, whose top frame is the SDK's; own, which
        // has an SDK frame under an app frame; and ownCause, through its cause. It does not tell
        // about wrapper, whose only SDK frame is the touch dispatcher under app code, or appOnly.
        Throwable topFrame = crash("com.syvinor.shake.internal.TouchTracker.dispatchTouchEvent", "app.Main.run");
        Throwable wrapper = crash("app.Screen.onClick", "com.syvinor.shake.internal.TouchTracker.dispatchTouchEvent");
        Throwable own = crash("app.Main.run", "com.syvinor.shake.internal.Parser.parse");
        Throwable ownCause = crash("app.Main.run").initCause(own);
        Throwable appOnly = crash("app.Main.run", "app.Main.intercept");
        Throwable[] crashes = {topFrame, wrapper, own, ownCause, appOnly};
        for (Throwable crash : crashes) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }

        assertEquals(List.of(topFrame, own, ownCause), told);
        // Every crash, told or not, reaches the recording handler in order, even though the
        // listener throws each time.
        assertEquals(List.of(crashes), passedOn);
    }
}
