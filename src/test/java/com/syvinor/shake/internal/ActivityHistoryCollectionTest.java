/*
 * Exercises the SDK's activity history, end to end and piece by piece. One test starts the SDK
 * against a local stub server, drives a tap, two HTTP calls, a log line and a notification, and
 * then polls the built report until all of them have arrived. Other tests feed a prepared log
 * repository into a collector to check the 999-event and size caps. Some push a log reporter and a
 * notification sender through a single-thread executor, which drain() finishes before anything is
 * read. The last test checks that the screenshot observer reacts only to images saved in a
 * screenshots folder.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.domain.models.*;
import com.syvinor.shake.stub.StubServer;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryCollectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One thread runs every save that the reporter and the sender queue, so when drain() returns,
     * all queued saves have finished, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final FeatureFlagProvider flags = new FeatureFlagProvider();
    private final Repository repository = new Repository();
    private final DeviceInfo device = new DeviceInfo(app);

    public static class TapActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button button = new Button(this);
            button.setId(android.R.id.button1);
            setContentView(button);
        }
    }

    /**
     * Shuts the executor down and waits up to 5 seconds for queued work. The executor takes no
     * tasks after this, so each test calls it once, after its last submit.
     */
    private void drain() throws InterruptedException {
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    /**
     * Only the log repository varies between calls. Every other collaborator is new and empty, and
     * the notification sender gets its own fresh Repository, so the logs in the returned history
     * come from logs alone.
     */
    private ActivityHistory collect(Repository logs) {
        return new ActivityHistoryCollector(new SystemEventsManager(app), new TouchTracker(), new NetworkTracker(),
                new ActivityEventsManager(new TouchTracker()), new LogEventReporter(logs, device, flags, executor),
                new ConsoleLogsManager(), new NotificationEventSender(new Repository(), device, flags,
                new NotificationFilter(), executor, new NotificationUploader(), new NotificationResourceMapper()), flags)
                .buildActivityHistory();
    }

    /**
     * Fills a repository with count INFO events whose messages are the message plus the index and
     * whose timestamps are formatted from 1000 * index milliseconds, so later entries are newer.
     * For example, count 3 gives messages ending 0, 1, 2 at 0, 1000 and 2000 ms. The cast relies
     * on save appending in order, so that entry i is the one just saved.
     */
    private static Repository logs(int count, String message) {
        Repository logs = new Repository();
        for (int i = 0; i < count; i++) {
            logs.save(new LogEvent("INFO", message + i));
            ((LogEvent) logs.getAll().get(i)).setTimestamp(TimeUtils.INSTANCE.format(1000L * i));
        }
        return logs;
    }

    @Test
    public void theStartCollectsScreensTapsCallsLogsAndNotifications() throws Exception {
        // Port 0 lets the stub server take a free port, and the finally block stops it even when
        // an assertion fails.
        StubServer server = StubServer.start(0);
        try {
            ShakeInstance.start(app, "key", server.baseUrl());
            Activity activity = Robolectric.buildActivity(TapActivity.class).setup().get();
            int[] at = new int[2];
            activity.findViewById(android.R.id.button1).getLocationOnScreen(at);
            // Only an ACTION_UP is dispatched, one pixel inside the button's top-left corner,
            // through the window callback. The test expects that single event to be recorded as a
            // touch on button1.
            activity.getWindow().getCallback().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
            // The SDK's network tracker is the interceptor, so both calls below pass through it.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServiceLocator.getNetworkTracker()).build();
            client.newCall(new Request.Builder().url(server.baseUrl() + "user").build()).execute().close();
            try {
                // Nothing is expected to answer on loopback port 1, so this call throws
                // IOException. It is still recorded, with status n/r, as asserted below.
                client.newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).execute();
            } catch (IOException noResponse) {
            }

            ServiceLocator.getLogEventReporter().log(LogLevel.INFO, "Cart opened");
            ServiceLocator.getNotificationEventSender().submit(new NotificationEvent("Sale", "50% off"));

            // The log and then the notification are stored on the SDK's executor
            ActivityHistory history;
            long end = System.currentTimeMillis() + 10_000;
            // Waiting on the notifications alone is enough because of that order. The whole report
            // is rebuilt every 10 ms, and the test fails after 10 seconds.
            while ((history = new ShakeReportBuilder(app).build().getActivityHistory()).getNotificationEvents().isEmpty()) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            assertEquals("Cart opened", history.getLogEvents().get(0).getMessage());
            assertEquals(Arrays.asList(new NotificationEventResource("Sale")), history.getNotificationEvents());
            assertEquals("TapActivity", history.getActivityEvents().get(0).getActivity());
            assertEquals(Arrays.asList(new TouchEvent("Button", "button1")), history.getTouchEvents());
            // The failed request was sent second but comes first in the list, so requests are
            // listed newest first.
            NetworkRequest failed = history.getNetworkRequests().get(0), user = history.getNetworkRequests().get(1);
            assertEquals("n/r", failed.getStatusCode());
            assertEquals("200", user.getStatusCode());
            assertTrue(user.getResponseBody().contains("userId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void historyKeepsTheNewest999EventsAndStopsBefore5MB() {
        // Messages log 0 to log 999 go in. The oldest, log 0, is dropped, and the rest come back
        // newest first, from log 999 down to log 1.
        List<LogEvent> logs = collect(logs(1000, "log ")).getLogEvents();
        assertEquals(999, logs.size());
        assertEquals("log 999", logs.get(0).getMessage());
        assertEquals("log 1", logs.get(998).getMessage());

        // Each message is 1,000,000 characters, plus its index. Five fit under the 5 MB limit
        // named by the test, the oldest one is left out, and the newest, ending in 5, heads the
        // list.
        List<LogEvent> kept = collect(logs(6, "x".repeat(1_000_000))).getLogEvents();
        assertEquals(5, kept.size());
        assertTrue(kept.get(0).getMessage().endsWith("5"));
    }

    @Test
    public void logStoresTheCutMessageWithItsTimeUnlessDisabledOrWithoutLevel() throws InterruptedException {
        LogEventReporter reporter = new LogEventReporter(repository, device, flags, executor);
        long before = System.currentTimeMillis();
        // 6000 characters go in and 5120 come out, so the reporter cuts each message to that
        // length before storing it.
        reporter.log(LogLevel.WARN, "a".repeat(6000));
        // A null level and a disabled flag both store nothing, so only the WARN entry remains
        // after drain.
        reporter.log(null, "no level");
        flags.setEnabled(false);
        reporter.log(LogLevel.INFO, "disabled");

        drain();
        List<LogEvent> logs = reporter.getLogs();
        assertEquals(1, logs.size());
        assertEquals("WARN", logs.get(0).getLevel());
        assertEquals(5120, logs.get(0).getMessage().length());
        // The stored timestamp is parsed back to milliseconds. It must lie between the start of
        // the test, less 1 ms of slack, and now.
        long at = TimeUtils.INSTANCE.toMillis(logs.get(0).getTimestamp());
        assertTrue(at >= before - 1 && at <= System.currentTimeMillis());
    }

    @Test
    public void submitStoresTheNotificationsThatTheFilterPasses() throws InterruptedException {
        flags.setSaveEnabled(false);
        NotificationEventSender sender = new NotificationEventSender(repository, device, flags,
                new NotificationFilter(), executor, new NotificationUploader(), new NotificationResourceMapper());
        long before = System.currentTimeMillis();
        // A title made of one space is filtered out. Only Sale passes, and it comes back as a
        // resource equal to one built from its title.
        sender.submit(new NotificationEvent(" ", "no title"));
        sender.submit(new NotificationEvent("Sale", "50% off"));

        drain();
        assertEquals(Arrays.asList(new NotificationEventResource("Sale")), sender.getNotifications());
        long at = TimeUtils.INSTANCE.toMillis(((NotificationEventResource) sender.getNotifications().get(0)).getTimestamp());
        assertTrue(at >= before - 1 && at <= System.currentTimeMillis());
    }

    @Test
    public void mediaObserverCallsItsListenerOnlyForNewScreenCaptures() {
        ShakeInstance.start(app, "key", "http://127.0.0.1:1/");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test's folder, named after the method, must not hold "screenshot"
        int[] calls = new int[1];
        // The second constructor argument is null. The listener counts its calls in a one-element
        // array because a lambda cannot reassign a local int.
        ScreenshotObserver observer = new ScreenshotObserver(app, null, app.getContentResolver(), () -> calls[0]++);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 while the observer runs. It is a static field that later tests
        // see, so the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // The screenshots folder comes first and must bring the count to 1. The camera folder
            // comes second and must leave the count at 1.
            for (String folder : new String[]{"Pictures/Screenshots/", "DCIM/Camera/"}) {
                ContentValues image = new ContentValues();
                image.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                image.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_1.png");
                observer.onChange(false, app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
                // Idling the main looper runs any work the observer posted there before the count
                // is checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, calls[0]);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
