/*
 * Drives the new-ticket form in a Robolectric activity against a local stub server. It checks that
 * the form is filled from the session controller and that the submit button follows the
 * description field. It also checks that attachments come in through the file picker or the shared
 * attachments view model, within the size and count limits. Each test clears the FileProvider
 * cache, starts the SDK against a fresh server, seeds a title and description, and then adds the
 * fragment to a host that records the callbacks it receives. Every change to the form is followed
 * by idle() before views are read, and the server is stopped after each test.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.stub.StubServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tall 400 by 1000 dp screen lets the form lay out every row the tests use, so
 * findViewHolderForAdapterPosition finds a bound holder instead of returning null for an
 * off-screen row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class NewTicketFragmentTest {

    /** The Shake screen host as the fragment sees it: it records what the screen asks of it. */
    public static class Host extends AppCompatActivity implements ShakeScreenCallbacks {
        /**
         * Holds, in the order they happened, the Attachment passed to showTicketMark and the
         * string "closeWithDismiss". Tests can then assert both which of these callbacks ran and
         * their order. All other callbacks do nothing.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the fragment's Material widgets inflate
            // under a Material Components theme.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        public void showHome() {}
        public void showHistoryDetail(int titleRes, ArrayList rows) {}
        public void showNewTicket() {}
        public void showActivityHistory() {}
        public void showNewChat() {}
        public void showChat(String ticketId) {}
        public void showTicketMark(Attachment attachment) { calls.add(attachment); }
        public void showInspect() {}
        public void onGrabScreenshot() {}
        public void onRecordVideo() {}
        public void onBackRequested() {}
        public void closeShake() {}
        public void closeWithDismiss() { calls.add("closeWithDismiss"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Host host;
    private RecyclerView list;

    /** FileProvider keeps the folders of the first test's app for good; each test has its own. */
    private static void forgetFileProviderFolders() {
        // Works by reflection on a private static field, so it depends on that field's name in the
        // FileProvider library on the classpath.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Before
    public void openScreen() {
        // The cache is cleared before each test as well as after it, so the first test of this
        // class also starts with an empty cache, whatever ran earlier.
        forgetFileProviderFolders();
        // Diffs run on the calling thread here, so their results are posted to the main looper,
        // which idle() drains.
        ListDiffs.computeOnCallingThread();
        // Port 0 lets the stub server choose a free port, and baseUrl() carries that port to the
        // SDK.
        server = StubServer.start(0);
        ShakeInstance.start(app, "app-key", server.baseUrl());
        // Async tasks run inline on the thread that executes them, so work the form starts
        // finishes before the looper moves on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The title and description are seeded before the fragment is added, so the form's first
        // render reads them into rows 1 and 2.
        ServiceLocator.getSessionController().setTitle("Login fails");
        ServiceLocator.getSessionController().setDescription("The button does nothing");
        host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist once idle() has
        // drained what it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewTicketFragment()).commitNow();
        idle();
        list = host.findViewById(R.id.shake_sdk_recycler_ui);
    }

    @After
    public void stopServer() {
        server.stop();
        forgetFileProviderFolders();
    }

    /** Lists compute their changes on a background thread, then show them on the main thread. */
    private static void idle() {
        // Ten rounds, each advancing the main looper by 10 ms and sleeping 10 ms of real time,
        // give other threads about 100 ms to post back. A single idle could run before such a post
        // arrives.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            android.os.SystemClock.sleep(10);
        }
    }

    private View row(int position) {
        // Throws a NullPointerException if no view holder is bound at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private EditText field(int position) {
        return row(position).findViewById(R.id.shake_sdk_input_edit_text);
    }

    private RecyclerView attachments() {
        // Row 3 holds the attachments section, whose nested list shows one item per attachment.
        return row(3).findViewById(R.id.shake_sdk_section_list);
    }

    private static String dialogMessage() {
        // Valid only when the latest dialog has a standard message view, as the limit dialogs
        // checked below do.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Creates a file in the cache directory with the given length and returns a content Uri for
     * it. Reusing a name resizes the same file.
     */
    private Uri file(String name, long size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing bytes, so the 11 MB file below needs no
            // write loop.
            out.setLength(size);
        }
        return FileUtils.getUriForFile(app, file);
    }

    @Test
    public void theFormShowsTheSessionAndSubmitFollowsTheRequiredField() {
        View submit = host.findViewById(R.id.shake_sdk_submit_button);
        View badge = host.findViewById(R.id.shake_sdk_toolbar_badge);
        // The toolbar badge follows the sending state in both directions.
        ServiceLocator.getSendingStateSource().setReportSending(true);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        ServiceLocator.getSendingStateSource().setReportSending(false);
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("Login fails", field(1).getText().toString());
        assertEquals("The button does nothing", field(2).getText().toString());
        // Submit starts enabled because the seeded description is not empty.
        assertTrue(submit.isEnabled());

        field(2).setText("");
        idle();
        // An empty description disables submit and dims it to 0.3 alpha, and a non-empty one
        // restores both.
        assertFalse(submit.isEnabled());
        assertEquals(0.3f, submit.getAlpha(), 0.001f);
        field(2).setText("Nothing happens on tap");
        idle();
        assertTrue(submit.isEnabled());
        assertEquals(1f, submit.getAlpha(), 0.001f);

        submit.performClick();
        idle();
        // The report the server received carries the field's current text, not the seeded
        // description. The host then saw closeWithDismiss and no recorded call before it.
        JsonObject sent = server.reports().values().iterator().next();
        assertEquals("Login fails", sent.get("title").getAsString());
        assertEquals("Nothing happens on tap", sent.get("description").getAsString());
        assertEquals(List.of("closeWithDismiss"), host.calls);
    }

    @Test
    public void browsingAddsAttachmentsWithinTheLimits() throws Exception {
        // Row 4 opens the dialog of attachment sources. Its item at position 2 starts a picker for
        // ACTION_GET_CONTENT.
        row(4).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        // peekNextStartedActivityForResult leaves the intent in place, and receiveResult needs
        // that same intent to route the result back to its request.
        Intent picker = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file("log.txt", 20)));
        idle();
        assertEquals(1, attachments().getAdapter().getItemCount());
        TextView name = attachments().getChildAt(0).findViewById(R.id.shake_sdk_attachment_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("log.txt", name.getText().toString());

        // A tap on an image opens its markup
        AttachmentsViewModel viewModel = new androidx.lifecycle.ViewModelProvider(ServiceLocator.getViewModelStoreOwner(),
                ViewModelFactories.INSTANCE.attachmentsViewModelFactory(new com.syvinor.shake.internal.domain.models.ShakeReport())).get(AttachmentsViewModel.class);
        // A PNG added after log.txt lands at position 1.
        viewModel.onFileSelected(file("screen.png", 30));
        idle();
        attachments().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped image passed its own Attachment to showTicketMark, which is the first
        // recorded call.
        assertEquals(viewModel.getAttachments().get(1), host.calls.get(0));
        assertEquals("image/png", viewModel.getAttachments().get(1).getMimeType());

        // (11L << 20) + 5 is 11,534,341 bytes, just over 11 MB and above the 10 MB limit. The file
        // is refused with a dialog that reports the size in whole megabytes.
        viewModel.onFileSelected(file("video.mp4", (11L << 20) + 5));
        idle();
        assertEquals("A file can have at most 10 MB. This one has 11 MB.", dialogMessage());

        // The video was refused, so these eight files bring the list from two to ten.
        for (int i = 2; i < 10; i++) viewModel.onFileSelected(file("log.txt", 20));
        // This eleventh file is refused with the count dialog, and the list stays at 10.
        viewModel.onFileSelected(file("log.txt", 20));
        idle();
        assertEquals(10, viewModel.getAttachments().size());
        assertEquals("A ticket can have at most 10 files.", dialogMessage());
    }
}
