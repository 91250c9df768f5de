/*
 * Robolectric tests of ActionRunnable kinds, ReportFullyDrawnProducer and SavedStateProvider
 * against activities, saved-state handles, toasts, fragments and bind requests. Each test runs the
 * action directly and then checks the effect the library exposes. That effect might be a menu
 * preparation count, a restored bundle, a shown toast, a fragment found by tag, or a log line.
 * Where work is posted or runs on another thread, the test idles the looper or polls before
 * asserting.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import messaging.ServiceBinding;
import notices.ToastNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityDispatchTest {

    /**
     * Counts menu preparations and fully-drawn reports while still calling through to the real
     * implementations.
     */
    public static class CountingActivity extends ComponentActivity {
        int prepared;
        int fullyDrawn;

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            prepared++;
            return super.onPrepareOptionsMenu(menu);
        }

        @Override
        public void reportFullyDrawn() {
            fullyDrawn++;
            super.reportFullyDrawn();
        }
    }

    @Test
    public void invalidatesMenuReportsFullyDrawnAndSavesResultRegistry() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        // Lets the menu work posted during setup finish first, so the baseline count excludes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int prepared = activity.prepared;
        // Kind 0 should invalidate the menu, which shows up as exactly one more preparation once
        // the looper runs.
        new ActionRunnable(activity, 0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(prepared + 1, activity.prepared);

        ReportFullyDrawnProducer producer = new ReportFullyDrawnProducer(activity);
        producer.produce();
        // Two produce calls should give two reports, so the producer does not collapse repeated
        // calls.
        producer.produce();
        assertEquals(2, activity.fullyDrawn);

        activity.getActivityResultRegistry().register("pick", new ActivityResultContracts.StartActivityForResult(), r -> { });
        // Kind 0 saves the result registry, whose registered keys must include "pick".
        Bundle state = new SavedStateProvider(activity, 0).saveState();
        assertTrue(state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS").contains("pick"));
    }

    @Test
    public void savesTheHandleSoTheLibraryRestoresIt() throws Exception {
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("ticket", "42");
        Bundle screen = new Bundle();
        screen.putInt("scroll", 120);
        handle.setSavedStateProvider("screen", () -> screen);
        Bundle state = new SavedStateProvider(handle, 1).saveState();
        // createHandle is private in the library, so it is reached by reflection to check that the
        // saved bundle restores a plain value and a provider-supplied bundle.
        Method createHandle = SavedStateHandle.class.getDeclaredMethod("createHandle", Bundle.class, Bundle.class);
        createHandle.setAccessible(true);
        SavedStateHandle restored = (SavedStateHandle) createHandle.invoke(null, state, null);
        assertEquals("42", restored.get("ticket"));
        assertEquals(120, ((Bundle) restored.get("screen")).getInt("scroll"));
    }

    @Test
    public void showsTheNoticeToastOnlyWhenItHasOne() {
        Application app = RuntimeEnvironment.getApplication();
        ToastNotice notice = new ToastNotice();
        // With no toast set, kind 1 must show nothing.
        new ActionRunnable(notice, 1).run();
        assertEquals(0, ShadowToast.shownToastCount());
        // Kinds 1, 2 and 99 should each show the toast just set, for three toasts in all.
        for (int kind : new int[] {1, 2, 99}) {
            notice.toast = Toast.makeText(app, "saved " + kind, Toast.LENGTH_SHORT);
            new ActionRunnable(notice, kind).run();
            assertEquals("saved " + kind, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void executesPendingFragmentTransactions() {
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // commit only schedules the transaction, so the fragment can't be found until kind 3 runs
        // the pending transactions.
        fragments.beginTransaction().add(new Fragment(), "history").commit();
        assertNull(fragments.findFragmentByTag("history"));
        new ActionRunnable(fragments, 3).run();
        assertNotNull(fragments.findFragmentByTag("history"));
    }

    @Test
    public void writesTheProfileInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ActionRunnable(app, 4).run();
        String installing = "Installing profile for " + app.getPackageName();
        // The profile is written on another thread, so the test polls up to 100 times at 50 ms
        // (about five seconds) for the log line.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ProfileInstaller").stream().noneMatch(l -> l.msg.equals(installing)); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").stream().anyMatch(l -> l.msg.equals(installing)));
    }

    @Test
    public void timesOutABindRequestOnce() {
        ServiceBinding.BindRequest request = new ServiceBinding.BindRequest(new Intent("com.example.SEND"));
        // Running kind 13 twice must not throw; the completion should succeed, and exactly two log
        // lines appear, the first being the timeout warning.
        new ActionRunnable(request, 13).run();
        new ActionRunnable(request, 13).run();
        assertTrue(request.completion.getTask().isSuccessful());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("Service took too long to process intent: com.example.SEND finishing.", logs.get(0).msg);
    }
}
