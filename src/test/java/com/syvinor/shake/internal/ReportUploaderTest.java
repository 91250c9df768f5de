/*
 * Exercises ReportUploader against the stub server. Sending a report uploads its screenshot and
 * local files before posting the report, and uploading a stored report drops files over the
 * server's size limit. A 403 archives the app and deletes the report, while other failures keep
 * the finished uploads in the stored copy. retryLater reschedules on the main looper with a
 * doubling delay. stored() writes reports through the uploader's own storage, which upload then
 * reads, rewrites or deletes.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startSdk() {
        server = StubServer.start(0);
        ShakeInstance.start(app, "app-key", server.baseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String file(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Writes real zero bytes, so each file has its stated size on disk when the server checks
        // it.
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    private ShakeReport report() throws Exception {
        ShakeReport report = new ShakeReport();
        report.setTitle("Login fails");
        report.setDescription("The button does nothing");
        // The screenshot is 50 bytes, log.txt 20 and big.bin 50,000. The last one is over the
        // 10,000-byte limit set in the second test.
        report.setLocalScreenshot(file("screen.jpeg", 50));
        report.getLocalFiles().add(new ShakeFile(new File(file("log.txt", 20))));
        report.getLocalFiles().add(new ShakeFile(new File(file("big.bin", 50_000))));
        return report;
    }

    private File stored(ShakeReport report) {
        // Each call gets a new directory from getNewReportDir, so several stored reports in one
        // test don't overwrite each other.
        return ReportUploader.getReportStorage().write(report, ReportUploader.getNewReportDir(app));
    }

    private static List<String> urls(JsonObject report) {
        List<String> urls = new ArrayList<>();
        // Collects the url of each remoteFiles entry in array order.
        report.getAsJsonArray("remoteFiles").forEach(file -> urls.add(file.getAsJsonObject().get("url").getAsString()));
        return urls;
    }

    @Test
    public void sendReportUploadsTheFilesAndTheReport() throws Exception {
        // A one-element array lets the anonymous listener hand back the id, because Java captures
        // only effectively final locals.
        String[] answer = new String[1];
        ServiceLocator.getReportUploader().sendReport(report(), new ReportSendListener() {
            @Override
            public void onSuccess(String reportId) {
                answer[0] = reportId;
            }

            @Override
            public void onFailure() {
                answer[0] = "failure";
            }
        });
        // Drains the main looper, where the listener runs. If onFailure ran, the key is "failure"
        // and the lookup below finds no report.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject sent = server.reports().get(answer[0]);
        assertEquals("Login fails", sent.get("title").getAsString());
        assertEquals("The button does nothing", sent.get("description").getAsString());
        // The screenshot was uploaded first, and the report refers to it by its server URL.
        assertTrue(sent.get("remoteScreenshot").getAsString().startsWith(server.baseUrl() + "files/"));
        assertEquals(2, urls(sent).size());
        // Local files keep their order, and no size limit is set here, so big.bin is sent second.
        assertTrue(urls(sent).get(1).endsWith("/big.bin"));
        // After success the stored report's directory is removed, leaving the reports directory
        // empty.
        assertEquals(0, ReportUploader.getReportsDir(app).list().length);
    }

    @Test
    public void uploadDropsTooLargeFilesAndHandlesRefusedReports() throws Exception {
        server.setMaxFileSize(10_000);
        // With a 10,000-byte limit, big.bin is dropped and log.txt is the one remote file left.
        assertTrue(ReportUploader.upload(stored(report())).isSuccess());
        JsonObject sent = server.reports().values().iterator().next();
        assertEquals(1, urls(sent).size());
        assertTrue(urls(sent).get(0).endsWith("/log.txt"));

        // 403: the app is archived, the report deleted, and no retry follows
        server.refuse("POST /reports", 403);
        File refused = stored(report());
        // A refused report still counts as success, so no retry is scheduled, and its whole
        // directory is deleted.
        assertTrue(ReportUploader.upload(refused).isSuccess());
        assertFalse(refused.getParentFile().exists());
        assertTrue(SharedPrefs.getBoolean(app, "is_archived"));

        // Any other failure keeps the uploads done so far for the next try
        server.refuse("POST /reports", 500);
        File failed = stored(report());
        // A 500 reports failure and rewrites the stored copy with the work done so far. The
        // screenshot moves from local ("") to remote, log.txt moves to the remote list, and
        // big.bin is dropped. The server still holds the first report alone.
        assertFalse(ReportUploader.upload(failed).isSuccess());
        ShakeReport kept = ReportUploader.getReportStorage().read(failed);
        assertEquals("", kept.getLocalScreenshot());
        assertTrue(kept.getRemoteScreenshot().startsWith(server.baseUrl()));
        assertEquals(1, kept.getRemoteFiles().size());
        assertEquals(0, kept.getLocalFiles().size());
        assertEquals(1, server.reports().size());
    }

    /** Once the retry thread has handed the wait to the main looper and ended. */
    private long nextRetryIn() throws InterruptedException {
        // Waits up to 10 s, then asserts that the thread ended rather than timing out.
        ReportUploader.getRetryThread().join(10_000);
        assertFalse(ReportUploader.getRetryThread().isAlive());
        // The next scheduled main-looper task time minus the current uptime is the delay the retry
        // thread posted.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void retryLaterDoublesTheDelayUntilTheUploadSucceeds() throws Exception {
        server.refuse("POST /reports", 500);
        File file = stored(report());
        String path = file.getAbsolutePath();

        // The first wait is 10,000 ms. When it runs, the upload fails, the delay map records 10
        // for this path, and the next wait doubles to 20,000 ms.
        ReportUploader.retryLater(file);
        assertEquals(10_000, nextRetryIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Long.valueOf(10), ReportUploader.getRetryDelays().get(path));
        assertEquals(20_000, nextRetryIn());

        // From here the report post succeeds, as the assertions below show.
        server.refuse("POST /reports", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Success removes the path from the delay map, and the server holds exactly one report.
        assertNull(ReportUploader.getRetryDelays().get(path));
        assertEquals(1, server.reports().size());
    }
}
