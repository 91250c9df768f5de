/*
 * Drives the activity-history, history-detail and inspect screens inside a small host activity,
 * checking the rows their view models build, the filter dialog, the share action and the
 * navigation calls. Each test fills the shared report first; host() then starts ShakeInstance and
 * registers an AttachmentsViewModel for that report in the service locator's store before the
 * activity is built, so fragments opened later read this report. Host records every navigation
 * call in calls and opens the detail or history fragment itself. Shared files are found by
 * following the started intent's wrapped send intent and its stream URI back to the cache folder.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.*;
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;

import kotlin.jvm.functions.Function0;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * A new report per test instance; the attachments view model built in host() hands it to the
     * screens.
     */
    private final ShakeReport report = new ShakeReport();

    /** FileProvider keeps the first test's folders for the process */
    @Before
    @After
    public void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The Shake screen host as far as these screens use it */
    public static class Host extends AppCompatActivity implements ShakeScreenCallbacks {
        /**
         * A flat log: showHistoryDetail appends the title resource and then the rows list,
         * showActivityHistory appends "history", so entry order mirrors navigation order.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            // Set before super.onCreate so the activity and its fragments inflate with a Material
            // Components theme, which MaterialToolbar requires.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(state);
        }

        void open(Fragment fragment) {
            // commitNow runs the transaction at once, so requireView works right after open;
            // fragments are added rather than replaced, so a detail screen becomes the second
            // fragment.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }

        @Override
        public void showHistoryDetail(int titleRes, ArrayList rows) {
            calls.addAll(Arrays.asList(titleRes, rows));
            Bundle args = new Bundle();
            // The detail screen gets its rows and title only through these two arguments.
            args.putSerializable("detailFragment", rows);
            args.putInt("detailFragmentTitle", titleRes);
            HistoryDetailFragment detail = new HistoryDetailFragment();
            detail.setArguments(args);
            open(detail);
        }

        @Override
        public void showActivityHistory() {
            calls.add("history");
            open(new ActivityHistoryFragment());
        }

        /**
         * Navigation the tested screens never need is ignored.
         */
        @Override public void showHome() { }
        @Override public void showNewTicket() { }
        @Override public void showNewChat() { }
        @Override public void showChat(String ticketId) { }
        @Override public void showTicketMark(Attachment attachment) { }
        @Override public void showInspect() { }
        @Override public void onGrabScreenshot() { }
        @Override public void onRecordVideo() { }
        @Override public void onBackRequested() { }
        @Override public void closeShake() { }
        @Override public void closeWithDismiss() { }
    }

    private Host host() {
        // ShakeInstance is started before the view model is created, and the view model lives in
        // the service locator's store, so the fragments opened afterwards find it.
        ShakeInstance.start(RuntimeEnvironment.getApplication(), "key", "http://127.0.0.1:1/");
        new ViewModelProvider(ServiceLocator.getViewModelStore(), ViewModelFactories.INSTANCE.attachmentsViewModelFactory(report))
                .get(AttachmentsViewModel.class);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Sets the event time from whole seconds, e.g. at(3, ...) formats 3000 ms, so each test
     * controls how events sort.
     */
    private static <T extends ActivityHistoryEvent> T at(int second, T event) {
        event.setTimestamp(TimeUtils.INSTANCE.format(second * 1000L));
        return event;
    }

    /**
     * Row types in order, so list contents are compared without depending on each item's equality.
     */
    private static List<Class<?>> classes(List<BaseListItem> items) {
        List<Class<?>> classes = new ArrayList<>();
        for (BaseListItem item : items) classes.add(item.getClass());
        return classes;
    }

    /**
     * Runs the toolbar menu action, then idles the main looper so posted work such as dialogs,
     * started intents and list updates lands before the asserts.
     */
    private static void click(Fragment screen, int item) {
        Menu menu = ((MaterialToolbar) screen.requireView().findViewById(R.id.shake_sdk_toolbar)).getMenu();
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the wrapped send intent from the next started activity and maps its stream URI's last
     * segment to a cache file; each call consumes one started activity, so it is called once per
     * share.
     */
    private static File shared(Host host) {
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(host.getCacheDir(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void activityHistoryListsFiltersOpensAndSharesTheEvents() throws IOException {
        ActivityHistory history = new ActivityHistory();
        history.getActivityEvents().add(at(1, new ActivityEvent("MainActivity")));
        // A TouchTracker records its own crash events, which are copied into the history's touch
        // events alongside the two ordinary touches.
        TouchTracker crashes = new TouchTracker();
        crashes.onFatalCrash();
        crashes.onNonFatalCrash();
        history.getTouchEvents().addAll(crashes.getTouchEvents());
        history.getTouchEvents().addAll(Arrays.asList(at(2, new TouchEvent("Button", "send")), at(8, new TouchEvent("", "tap"))));
        // Statuses "404", "n/r" and "204"; the last two share second 0, so they sort after every
        // other event.
        history.getNetworkRequests().addAll(Arrays.asList(at(3, new NetworkRequest("http://api/x", "GET", "404", null, null, null, null, 5)),
                at(0, new NetworkRequest("http://api/y", "GET", "n/r", null, null, null, null, 5)),
                at(0, new NetworkRequest("http://api/z", "GET", "204", null, null, null, null, 5))));
        history.getNotificationEvents().add(at(4, new NotificationEventResource("Sale")));
        history.getSystemEvents().add(at(5, new SystemEvent("Connected to Wi-Fi")));
        history.getLogEvents().add(at(6, new LogEvent("INFO", "hello")));
        history.getConsoleLogEvents().add(at(7, new ConsoleLogEvent("2026-01-01 10:00:07.000 I/App: up")));
        report.setActivityHistory(history);
        Host host = host();
        ActivityHistoryFragment list = new ActivityHistoryFragment();
        host.open(list);
        ActivityHistoryViewModel viewModel = ActivityHistoryFragment.getViewModel(list);

        List<BaseListItem> rows = viewModel.getItems().getValue().getComponents();
        // A header, then rows newest first: console log 7s, log 6s, system 5s, notification 4s,
        // request 3s, touch, screen 1s, and the two 0s requests in insertion order; of all the
        // touch events only one yields a row.
        assertEquals(Arrays.asList(HeaderItem.class, ConsoleLogItem.class, CustomLogComponent.class, ActionItem.class,
                ButtonItem.class, NetworkItem.class, UserActionComponent.class, TitleItem.class, NetworkItem.class, NetworkItem.class), classes(rows));
        // The 404 request and the unanswered "n/r" request both take the error color, while the
        // 204 request takes the success color.
        assertEquals(R.color.shake_sdk_network_request_error_color, ((NetworkItem) rows.get(5)).getColorRes());
        assertEquals(R.color.shake_sdk_network_request_error_color, ((NetworkItem) rows.get(8)).getColorRes());
        assertEquals(R.color.shake_sdk_network_request_success_color, ((NetworkItem) rows.get(9)).getColorRes());

        // Network traffic is the third filter
        click(list, R.id.shake_sdk_action_filter);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 toggles network traffic: the first click hides every NetworkItem, and the
        // second brings the list back exactly as before.
        filter.getListView().performItemClick(null, 2, 2);
        assertFalse(classes(viewModel.getItems().getValue().getComponents()).contains(NetworkItem.class));
        filter.getListView().performItemClick(null, 2, 2);
        assertEquals(classes(rows), classes(viewModel.getItems().getValue().getComponents()));

        click(list, R.id.shake_sdk_action_share);
        File log = shared(host);
        // The log name ends in "_activity_", eight digits, an underscore, six digits and ".log".
        assertTrue(log.getName().matches(".+_activity_\\d{8}_\\d{6}\\.log"));
        // Nine lines, one per event row; the header writes none.
        assertEquals(9, Files.readAllLines(log.toPath()).size());

        ((TitleItem) rows.get(7)).getOnClick().invoke();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail rows hold the screen value and its timestamp, formatted from the same 1000 ms
        // the event was given.
        ArrayList<DetailListItem> detailRows = new ArrayList<>(Arrays.asList(
                new DetailListItem(R.string.shake_sdk_activity_history_screen_value, "MainActivity"),
                new DetailListItem(R.string.shake_sdk_activity_history_screen_timestamp, TimeFormatter.format(TimeUtils.INSTANCE.format(1000)))));
        assertEquals(Arrays.asList(R.string.shake_sdk_activity_history_detail_screen_event, detailRows), host.calls);
        // Index 1, because the detail fragment was added on top of the history list.
        Fragment detail = host.getSupportFragmentManager().getFragments().get(1);
        click(detail, R.id.shake_sdk_action_share);
        // The detail share writes the event title, then "Value: " and "Time: " lines built from
        // the detail rows.
        assertEquals(Arrays.asList("Screen event", "Value: MainActivity", "Time: " + detailRows.get(1).getValue()),
                Files.readAllLines(shared(host).toPath()));
    }

    @Test
    public void inspectListsTheReportsMetadataAndOpensItsParts() {
        report.setDeviceManufacturer("Google");
        report.setDeviceModel("Pixel");
        report.setStackTrace("java.lang.IllegalStateException: boom\n\tat A.b(A.java:1)");
        Host host = host();
        InspectFragment inspect = new InspectFragment();
        host.open(inspect);
        // Idling lets the view model publish its rows and the list lay them out, so child views
        // exist.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = inspect.requireView().findViewById(R.id.shake_sdk_recycler_ui);
        // Child 3 is the device row, whose value joins manufacturer and model with a space.
        TextView device = list.getChildAt(3).findViewById(R.id.shake_sdk_row_value);
        assertEquals("Google Pixel", device.getText().toString());
        List<BaseListItem> rows = new ViewModelProvider(inspect).get(InspectViewModel.class).getUi().getValue().getComponents();
        // Opens the device row, then the last two rows, which the asserts below show lead to the
        // crash detail and the activity history.
        for (int row : new int[]{3, rows.size() - 2, rows.size() - 1}) {
            ((Function0) ((DetailRowItem) rows.get(row)).getOnClick()).invoke();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The device row opens the metadata detail, whose third row repeats the device value.
        assertEquals(R.string.shake_sdk_inspect_ticket_metadata_button, host.calls.get(0));
        assertEquals(new DetailListItem(R.string.shake_sdk_metadata_device, "Google Pixel"), ((List) host.calls.get(1)).get(2));
        // The crash detail has a single row holding the full stack trace, and the last row opens
        // the activity history.
        assertEquals(Arrays.asList(R.string.shake_sdk_activity_history_detail_crash,
                Arrays.asList(new DetailListItem(R.string.shake_sdk_activity_history_screen_value, report.getStackTrace())), "history"),
                host.calls.subList(2, 5));
    }
}
