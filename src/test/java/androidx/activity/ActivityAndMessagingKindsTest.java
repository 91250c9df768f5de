/*
 * Robolectric tests that run RethrowingRunnable and TargetRunnable with a target and a kind number
 * against platform, lifecycle, playback and messaging objects, then check each action's visible
 * effect. The two helpers build and run the runnable on the test thread. Effects that are posted
 * to the main looper are checked only after the looper is idled. Preferences come from the
 * Robolectric application by name, so each test reads back exactly what the action wrote.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ryanheise.audioservice.AudioService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import appregistry.RegisteredApp;
import installations.Registrar;
import messaging.PreferenceQueue;
import playback.PlaybackMonitor;

@RunWith(RobolectricTestRunner.class)
public class ActivityAndMessagingKindsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and runs the action at once, on the test thread.
     */
    private static void runRethrowing(Object target, int kind) {
        new RethrowingRunnable(target, kind).run();
    }

    private static void runTarget(Object target, int kind) {
        new TargetRunnable(target, kind).run();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void hidesTransitioningViewsAndWritesTheProfile() {
        View view = new View(app);
        ArrayList<View> views = new ArrayList<>(List.of(view));
        // Kind 1 on a list of views should leave each of them INVISIBLE.
        runRethrowing(views, 1);
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Clears earlier logs so that only kind 2's ProfileInstaller line can satisfy the check.
        ShadowLog.clear();
        runRethrowing(app, 2);
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").stream().anyMatch(log -> log.msg.contains(app.getPackageName())));
    }

    @Test
    public void recreatesOnlyAnActivityThatIsNotFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        runTarget(first, 1);
        // Recreation is posted to the main looper, so it is idled before the controller is checked
        // for a new instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertTrue(first.isDestroyed());
        Activity second = controller.get();
        // A finishing activity must not be recreated, so after idling it should still not be
        // destroyed.
        second.finish();
        runTarget(second, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isDestroyed());
    }

    @Test
    public void sendsPauseThenStopOnlyAsTheCountersAllow() {
        // Runs once with startedCounter 0 and once with 1. Kind 2 should send ON_PAUSE in both
        // cases and ON_STOP only when the counter is 0, giving [ON_PAUSE, ON_STOP] and then
        // [ON_PAUSE].
        for (int started = 0; started < 2; started++) {
            ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            List<Lifecycle.Event> events = new ArrayList<>();
            // An observer added to a resumed registry first receives catch-up events, which the
            // next line clears so that only kind 2's events are counted.
            owner.registry.addObserver((LifecycleEventObserver) (source, event) -> events.add(event));
            events.clear();
            owner.startedCounter = started;
            owner.pauseSent = false;
            owner.stopSent = false;
            runTarget(owner, 2);
            assertEquals(started == 0 ? List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP) : List.of(Lifecycle.Event.ON_PAUSE), events);
            assertEquals(started == 0, owner.stopSent);
            // With resumedCounter at 1, a second run must not send pause again.
            owner.resumedCounter = 1;
            owner.pauseSent = false;
            runTarget(owner, 2);
            assertFalse(owner.pauseSent);
        }
    }

    @Test
    public void updatesThePlaybackMonitorEverySecond() {
        long[] position = {0};
        // The supplier adds 100 per call, so each update moves positionMs by 100.
        PlaybackMonitor monitor = new PlaybackMonitor(new Handler(Looper.getMainLooper()), () -> position[0] += 100);
        runTarget(monitor, 4);
        assertEquals(100, monitor.positionMs);
        // Advancing the looper by one update interval should trigger exactly one reposted update,
        // taking the position from 100 to 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlaybackMonitor.Settings.UPDATE_INTERVAL_MS));
        assertEquals(200, monitor.positionMs);
    }

    @Test
    public void repostsTheAudioNotificationOnlyInTheForeground() {
        AudioService service = Robolectric.setupService(AudioService.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With notificationCreated still false, kind 20 must not post the notification; after it
        // is set, the same call posts it.
        runRethrowing(service, 20);
        assertNull(shadowOf(manager).getNotification(1124));
        service.notificationCreated = true;
        runRethrowing(service, 20);
        assertNotNull(shadowOf(manager).getNotification(1124));
    }

    @Test
    public void initialisesProxyNotificationsOnceAndPersistsTheQueue() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        messaging.context = app;
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Kind 18 should set the notification delegate and record the initialised flag in the
        // messaging preferences.
        runRethrowing(messaging, 18);
        assertEquals("com.google.android.gms", manager.getNotificationDelegate());
        assertTrue(prefs("com.google.firebase.messaging").getBoolean("proxy_notification_initialized", false));
        // Clears the delegate by hand; because the flag is already stored, a second run must leave
        // it null.
        manager.setNotificationDelegate(null);
        runRethrowing(messaging, 18);
        assertNull(manager.getNotificationDelegate());

        PreferenceQueue queue = new PreferenceQueue(prefs("queue"), "items", ",");
        queue.items.add("a");
        queue.items.add("b");
        // Kind 19 writes the items joined with the separator, including one after the last item,
        // so a and b give "a,b,".
        runRethrowing(queue, 19);
        assertEquals("a,b,", prefs("queue").getString("items", null));
    }

    @Test
    public void registersTheInstallationOnceAndAutoInitialisesMessagingWhenEnabled() {
        Registrar registrar = new Registrar(prefs("installations"));
        // Two runs must leave the same installation id, showing the id is written only once.
        runTarget(registrar, 13);
        String id = prefs("installations").getString("installation_id", null);
        runTarget(registrar, 13);
        assertNotNull(id);
        assertEquals(id, prefs("installations").getString("installation_id", null));

        FirebaseMessaging messaging = new FirebaseMessaging();
        messaging.context = app;
        messaging.firebaseApp = new RegisteredApp("app");
        runTarget(messaging, 14);
        assertTrue(messaging.syncStarted);
        // With auto_init stored as false, a fresh instance sharing the app must not start sync
        // under kind 14.
        prefs("com.google.firebase.messaging").edit().putBoolean("auto_init", false).commit();
        FirebaseMessaging disabled = new FirebaseMessaging();
        disabled.context = app;
        disabled.firebaseApp = messaging.firebaseApp;
        runTarget(disabled, 14);
        assertFalse(disabled.syncStarted);
    }
}
