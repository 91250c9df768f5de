/*
 * Drives TaskRunnable, a Runnable built from a kind number, a target and a second argument,
 * against the Firebase and crash-reporting classes on the test classpath. Kinds 0, 1 and 3
 * complete a TaskCompletionSource with plugin constants, an unsent-reports result or a token. They
 * run through runOffMain because Tasks.await must not run on the main thread. Kind 2 hands a map
 * to a MapSink. Kinds 4, -1 and 9 run a Callable into a CallableFuture, and those kinds run
 * directly on the test thread.
 */
package firebase.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import appregistry.RegisteredApp;
import channels.MapChannel;
import com.syvinor.shake.internal.CrashReportStore;
import com.syvinor.shake.internal.ShakeInstance;
import crashcontrol.ReportController;
import crashplugin.UnsentReportsResult;
import crashreporting.CrashReporter;
import futures.BaseFuture;
import futures.CallableFuture;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import messagingresults.TokenResult;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {

    /** Runs kind on a worker thread, as Tasks.await needs, and returns the settled source. */
    private static TaskCompletionSource<Object> runOffMain(int kind, Object target) throws InterruptedException {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        Thread worker = new Thread(new TaskRunnable(kind, target, source));
        worker.start();
        // The join waits at most ten seconds, so a task that never completes fails the next
        // assertion instead of hanging.
        worker.join(10000);
        assertTrue(source.getTask().isComplete());
        return source;
    }

    @Test
    public void pluginConstantsAreCollectedForTheApp() throws Exception {
        // Constants are keyed by plugin name, so the "core" plugin's map for app "main" ends up
        // under "core".
        FlutterFirebasePluginRegistry.registerPlugin("core", app -> Tasks.forResult(Collections.singletonMap("app", app.name)));
        Object constants = runOffMain(0, new RegisteredApp("main")).getTask().getResult();
        assertEquals(Collections.singletonMap("core", Collections.singletonMap("app", "main")), constants);
    }

    @Test
    public void unsentReportsAreTheStartedSdksAnswerOncePerExecution() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field controller = CrashReporter.Core.class.getField("controller");
        controller.setAccessible(true);
        for (boolean stored : new boolean[] {false, true}) {
            if (stored) {
                // The crash file gives the second pass a stored report, so the expected answer
                // follows stored: false, then true.
                assertTrue(new CrashReportStore(app, null).getCrashFile().createNewFile());
            }
            // Each start opens a new execution: a fresh controller, as in a new process
            controller.set(CrashReporter.instance().core, new ReportController());
            ShakeInstance.start(app, "key", "http://127.0.0.1:1/");
            assertEquals(stored, ((UnsentReportsResult) runOffMain(1, null).getTask().getResult()).unsentReports);
        }
        // A third query without a new controller answers false and logs the once-per-execution
        // warning checked below.
        assertFalse(((UnsentReportsResult) runOffMain(1, null).getTask().getResult()).unsentReports);
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0);
        assertEquals(Log.WARN, warning.type);
        assertEquals("checkForUnsentReports should only be called once per execution.", warning.msg);
    }

    @Test
    public void eventMapReachesItsSink() {
        AtomicReference<Map<String, Object>> delivered = new AtomicReference<>();
        Map<String, Object> event = Collections.singletonMap("type", "message");
        // Runs on the test thread; the sink receives the very same map.
        new TaskRunnable(2, (MapChannel.MapSink) delivered::set, event).run();
        assertSame(event, delivered.get());
    }

    @Test
    public void tokenComesFromTheProviderOrTheFetchAndFailuresReachTheCaller() throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        try {
            messaging.iid = () -> Tasks.forResult("provided");
            assertEquals("provided", ((TokenResult) runOffMain(3, null).getTask().getResult()).token);
            // Tasks.await wraps a failed task in an ExecutionException, and the runnable passes
            // that to the source with the IOException as its cause.
            messaging.iid = () -> Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
            Exception failure = runOffMain(3, null).getTask().getException();
            assertTrue(failure instanceof ExecutionException);
            assertEquals("SERVICE_NOT_AVAILABLE", failure.getCause().getMessage());
            // With no provider, the token is fetched. fetchToken keeps its first token, so a
            // second call gives the same value.
            messaging.iid = null;
            String fetched = ((TokenResult) runOffMain(3, null).getTask().getResult()).token;
            assertNotNull(fetched);
            assertEquals(messaging.fetchToken(), fetched);
        } finally {
            // The messaging instance is a process-wide singleton, so clearing iid keeps this
            // provider from leaking into other tests.
            messaging.iid = null;
        }
    }

    @Test
    public void callableSettlesItsFutureUnlessCancelled() {
        CallableFuture done = new CallableFuture();
        new TaskRunnable(4, done, (Callable<Object>) () -> "value").run();
        assertEquals("value", done.state);

        CallableFuture failed = new CallableFuture();
        AssertionError error = new AssertionError("broken");
        // An Error thrown by the callable is stored as a Failure state, not rethrown.
        new TaskRunnable(-1, failed, (Callable<Object>) () -> { throw error; }).run();
        assertSame(error, ((BaseFuture.Failure) failed.state).error);

        CallableFuture cancelled = new CallableFuture();
        BaseFuture.Cancelled state = new BaseFuture.Cancelled();
        cancelled.state = state;
        // The state is unchanged, so the throwing callable was not run; had it run, the state
        // would have become a Failure as above.
        new TaskRunnable(9, cancelled, (Callable<Object>) () -> { throw new AssertionError("called"); }).run();
        assertSame(state, cancelled.state);
    }
}
