/*
 * Keeps bug reports on disk, one directory per report under the private reports directory, and
 * uploads them: first the screenshot, video and attached files, then the report itself. sendReport
 * sends one right away through ReportSendTask, and syncTickets resends every stored report through
 * SyncTicketsTask. Failures while online are retried with doubling delays: startRetryWorker, a
 * short-lived RetryWorkerThread, RetryRunnable, a delayed RetryPostRunnable on the main handler,
 * then RetryUploadTask, which schedules the next round. The delay map, handler, latest retry
 * thread and serializer are static and shared by all instances.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syvinor.shake.internal.domain.models.RemoteShakeFile;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportUploader {

    /**
     * Last wait in seconds per report file, keyed by absolute path. It is read from background
     * threads and changed on the main handler's thread.
     */
    private static final Map<String, Long> retryDelays = Collections.synchronizedMap(new HashMap<>());
    /**
     * Handler() binds to the looper of the thread that initializes this class, which must have
     * one. Every delayed retry is posted here, and cancelPendingUploads removes them all.
     */
    private static final Handler mainHandler = new Handler();
    private static final ReportSerializer reportStorage = new ReportSerializer();
    /**
     * Called after every upload attempt without a null check, so it must be assigned before any
     * upload task finishes.
     */
    public static UploadMonitor uploadMonitor;
    /**
     * Written under the class lock in startRetryWorker but read elsewhere without it, hence
     * volatile.
     */
    private static volatile RetryWorkerThread retryThread;
    private final Context context;

    public ReportUploader(Context context) {
        this.context = context;
    }

    public static RetryWorkerThread getRetryThread() {
        return retryThread;
    }

    public static UploadResult upload(File file) {
        return uploadReport(file);
    }

    /**
     * Each successful attachment upload clears its local entry on the in-memory report, and each
     * failure path rewrites the report file with that progress, so a later attempt skips what
     * already went up. An unreadable report is deleted and counted as a success, so it is never
     * retried. A missing ApiService gives a failure and leaves the files as they are.
     */
    private static UploadResult uploadReport(File file) {
        ShakeReport report = reportStorage.read(file);
        if (report == null) {
            BitmapDecoder.deleteRecursively(file.getParentFile(), false);
            return new UploadResult(true, "");
        }

        ApiService apiService = ServiceLocator.getApiService();
        if (apiService == null) {
            return new UploadResult(false, "");
        }

        try {
            String screenshotPath;
            String screenRecordingPath;
            retrofit2.Call call;
            retrofit2.Response uploadFileCallResponse;

            // A 413 Payload Too Large drops the attachment and carries on, so the report still
            // goes out without it. Any other error saves progress and stops.
            if (!TextUtils.isEmpty(report.getLocalScreenshot())) {
                call = apiService.uploadFile(new File(report.getLocalScreenshot()));
                uploadFileCallResponse = call.execute();

                if (uploadFileCallResponse.isSuccessful()) {
                    screenshotPath =
                            uploadFileCallResponse.body() != null
                                    ? ((RemoteUrl) uploadFileCallResponse.body()).getUrl()
                                    : null;
                    report.setLocalScreenshot("");
                    report.setRemoteScreenshot(screenshotPath);
                } else if (uploadFileCallResponse.raw().code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    report.setLocalScreenshot("");
                } else {
                    saveAndDeleteReport(file, report);
                    return new UploadResult(false, "");
                }
            }
            if (!TextUtils.isEmpty(report.getLocalVideo())) {
                call = apiService.uploadFile(new File(report.getLocalVideo()));
                uploadFileCallResponse = call.execute();

                if (uploadFileCallResponse.isSuccessful()) {
                    screenRecordingPath =
                            uploadFileCallResponse.body() != null
                                    ? ((RemoteUrl) uploadFileCallResponse.body()).getUrl()
                                    : null;
                    report.setLocalVideo("");
                    report.setRemoteVideo(screenRecordingPath);
                } else if (uploadFileCallResponse.raw().code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    report.setLocalVideo("");
                } else {
                    saveAndDeleteReport(file, report);
                    return new UploadResult(false, "");
                }
            }
            // remoteIterator never advances, so each add lands right after the previous one at the
            // front. For example, remote [r0] with uploads a and b becomes [a, b, r0].
            ListIterator<ShakeFile> iterator = report.getLocalFiles().listIterator();
            ListIterator<RemoteShakeFile> remoteIterator = report.getRemoteFiles().listIterator();

            while (iterator.hasNext()) {
                retrofit2.Call uploadCall = apiService.uploadFile(iterator.next().getFile());
                retrofit2.Response uploadResponse = uploadCall.execute();

                if (uploadResponse.isSuccessful()) {
                    String filePath =
                            uploadResponse.body() != null ? ((RemoteUrl) uploadResponse.body()).getUrl() : null;
                    iterator.remove();
                    remoteIterator.add(new RemoteShakeFile(filePath));
                } else if (uploadResponse.raw().code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    iterator.remove();
                } else {
                    saveAndDeleteReport(file, report);
                    return new UploadResult(false, "");
                }
            }
            retrofit2.Call sendReportCall = apiService.sendReport(report);
            if (sendReportCall == null) {
                return new UploadResult(false, "");
            }
            retrofit2.Response ticketResponse = sendReportCall.execute();
            // On success the whole report directory is deleted, tickets are fetched again, and the
            // id from the response body is returned.
            if (ticketResponse.isSuccessful()) {
                BitmapDecoder.deleteRecursively(file.getParentFile(), false);

                FetchTicketsUseCase useCase = ServiceLocator.getFetchTicketsUseCase();
                if (useCase != null) {
                    useCase.execute(null);
                }
                return new UploadResult(true, extractReportId(ticketResponse));
            }
            // A 403 and a 413 both count as success, so such a report is never retried; a 403 also
            // sets the archived flag.
            int code = ticketResponse.raw().code();
            if(code == HttpURLConnection.HTTP_FORBIDDEN) {
                markArchived(file);
                return new UploadResult(true, "");
            }
            if (code == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                cleanupReport(file);
                return new UploadResult(true, "");
            }

            saveAndDeleteReport(file, report);
            return new UploadResult(false, "");
        } catch (Exception e) {
            // Network or parsing exceptions keep whatever progress was made, as the error paths
            // above do.
            saveAndDeleteReport(file, report);

            return new UploadResult(false, "");
        }
    }

    private static void markArchived(File file) {
        ChatScreens.setArchived(true);
        // Sets the flag both in memory and in shared preferences under is_archived, then deletes
        // the report directory.
        SharedPrefs.setBoolean(ChatScreens.getApplication(), "is_archived", true);
        BitmapDecoder.deleteRecursively(file.getParentFile(), false);
    }

    public static File getNewReportDir(Context context) {
        File reportDir = createReportDir(context);
        return reportDir;
    }

    /**
     * Removes the old file first, then writes the updated report into the same directory.
     */
    private static void saveAndDeleteReport(File file, ShakeReport report) {
        File dir = file.getParentFile();
        file.delete();
        reportStorage.write(report, dir);
    }

    public static int getPendingReportCount(Context context) {
        return countPendingReports(context);
    }

    /**
     * Each entry in the reports directory is one report. A null context or an unlistable directory
     * counts as 0.
     */
    private static int countPendingReports(Context context) {
        if (context == null) {
            return 0;
        }

        File[] files = getReportsDir(context).listFiles();
        return files != null ? files.length : 0;
    }

    public static ReportSerializer getReportStorage() {
        return reportStorage;
    }

    /**
     * The directory name is report followed by BitmapDecoder's timestamp.
     */
    private static File createReportDir(Context context) {
        File dir =
                new File(
                        getReportsDir(context),
                        "report"
                                + BitmapDecoder.getTimestamp());
        dir.mkdirs();

        return dir;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Map<String, Long> getRetryDelays() {
        return retryDelays;
    }

    /**
     * Reads the raw body as an okhttp ResponseBody and takes the id field of its JSON. A missing
     * body, another body type or bad JSON all give an empty id.
     */
    private static String extractReportId(retrofit2.Response response) {
        try {
            Object body = response.body();
            if (body != null) return new JSONObject(((okhttp3.ResponseBody) body).string()).optString("id", "");
        } catch (Exception ignored) {
        }
        return "";
    }

    private static void cleanupReport(File file) {
        BitmapDecoder.deleteRecursively(file.getParentFile(), false);
    }

    public static void retryLater(File file) {
        startRetryWorker(file);
    }

    /**
     * The next wait is twice the last one, starting from 5. A file's first retry waits 10 seconds.
     * If RetryUploadTask then fails it records 10, so the next wait is 20, then 40. Being
     * synchronized stops two callers from replacing the retry thread in the middle of setup.
     */
    private static synchronized void startRetryWorker(File file) {
        String filePath = file.getAbsolutePath();

        long lastRetryDelay = 5;
        Long delaySeconds = retryDelays.get(filePath);

        if (delaySeconds != null) {
            lastRetryDelay = delaySeconds;
        }
        long delay = lastRetryDelay + lastRetryDelay;

        // A new thread is created on every call, and the static field keeps only the latest one.
        // Each thread quits once it has handed its wait to the main handler.
        retryThread = new RetryWorkerThread();
        RetryRunnable retryRunnable = new RetryRunnable(delay, filePath);

        // start must come before getLooper, which blocks until the new thread's looper exists.
        // quitSafely still lets the already posted runnable run before the thread ends.
        retryThread.start();
        retryThread.handler = new Handler(retryThread.getLooper());
        retryThread.handler.post(retryRunnable);
        retryThread.quitSafely();
    }

    public void saveReport(ShakeReport report) {
        File reportDir = createReportDir(context);
        reportStorage.write(report, reportDir);
    }

    public void sendReport(ShakeReport report, ReportSendListener handler) {
        // Until the upload monitor hears that the upload finished
        SendingStateSource sendingState = ServiceLocator.getSendingStateSource();
        if (sendingState != null) {
            sendingState.setReportSending(true);
        }
        // The task takes the application from ChatScreens, not this instance's context.
        new ReportSendTask(ChatScreens.getApplication(), report, handler).execute();
    }

    /**
     * Reads report.object from each report directory and skips those it cannot read, so the list
     * can be shorter than the pending count.
     */
    public List<ShakeReport> listReports() {
        List<ShakeReport> reports = new ArrayList<>();

        File[] reportDirs = getReportsDir(context).listFiles();
        if (reportDirs != null) {
            for (File reportDir : reportDirs) {
                File file = new File(reportDir, "report.object");
                ShakeReport report = reportStorage.read(file);

                if (report != null) {
                    reports.add(report);
                }
            }
        }

        return reports;
    }

    /**
     * Clearing retries first means the pass below starts each file fresh, and any new retries
     * restart from a 10 second wait.
     */
    public void syncTickets() {
        cancelPendingUploads(context);

        new SyncTicketsTask(context).execute();
    }

    private void cancelPendingUploads(Context context) {
        // Acts only when reports are pending. It drops every delayed retry on the main handler,
        // stops the latest retry thread and forgets all stored delays.
        if (countPendingReports(context) > 0) {
            Logger.debug("Stopping all pending report upload tasks and resetting retries count.");

            mainHandler.removeCallbacksAndMessages(null);

            if (retryThread != null) {
                retryThread.quit();
            }

            retryDelays.clear();
        }
    }

    public static File getReportsDir(Context context) {
        File dir = context.getDir("reports", Context.MODE_PRIVATE);
        dir.mkdirs();

        return dir;
    }

    /**
     * Uploads each stored report in turn on the AsyncTask background thread. It holds the context
     * weakly, so the task does not keep it alive.
     */
    public final static class SyncTicketsTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<Context> contextRef;

        public SyncTicketsTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            Logger.debug("Syncing tickets...");

            if (contextRef.get() != null) {
                int pendingReports = getPendingReportCount(contextRef.get());
                Logger.debug("Pending reports: " + pendingReports);

                File[] reportDirs = getReportsDir(contextRef.get()).listFiles();
                if (reportDirs != null) {
                    for (File reportDir : reportDirs) {
                        File reportFile = new File(reportDir, "report.object");
                        // Directories without a report.object file are skipped and left in place.
                        if (reportFile.exists()) {
                            UploadResult result = upload(reportFile);
                            uploadMonitor.onUploadFinished();

                            // A failure while offline is not rescheduled. ConnectivityReceiver
                            // calls syncTickets again once the network returns.
                            if (!result.isSuccess()) {
                                if (NetworkUtils.isConnected(contextRef.get())) {
                                    Logger.info("Failed uploading report.");
                                    retryLater(reportFile);
                                }
                            }

                            if (result.isSuccess()) {
                                Logger.info("Report uploaded successfully.");
                            }
                        }
                    }
                }
            }
            Logger.debug("Tickets synced.");
            return null;
        }
    }

    /**
     * Writes the given report to a fresh report directory and uploads it in the background. The
     * outcome goes to the listener in onPostExecute.
     */
    public final static class ReportSendTask extends AsyncTask<Void, Void, UploadResult> {

        public final WeakReference<Context> contextRef;
        public final ShakeReport report;
        public final ReportSendListener listener;

        public ReportSendTask(
                Application application, ShakeReport report, ReportSendListener listener) {
            this.contextRef = new WeakReference<>(application);
            this.report = report;
            this.listener = listener;
        }

        @Override
        public final UploadResult doInBackground(Void... voids) {
            Logger.info("Sending report...");
            Logger.debug(this.report.toString());

            // Stays a failure if the application has already been collected.
            UploadResult uploadResult = new UploadResult(false, "");

            if (contextRef.get() != null) {
                File reportFile = getNewReportDir(contextRef.get());

                File file = getReportStorage().write(report, reportFile);

                uploadResult = ReportUploader.upload(file);
                if (!uploadResult.isSuccess()) {
                    if (NetworkUtils.isConnected(contextRef.get())) {
                        // After a failure the report stays on disk, so a later syncTickets can
                        // still send it.
                        ReportUploader.retryLater(file);
                    }
                }
            }

            return uploadResult;
        }

        @Override
        public final void onPostExecute(UploadResult result) {
            super.onPostExecute(result);
            uploadMonitor.onUploadFinished();
            if (result.isSuccess()) {
                Logger.info("Report uploaded successfully.");
                if (listener != null) {
                    // The id comes from the ticket response and can be empty.
                    listener.onSuccess(result.getReportId());
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                Logger.info("Failed uploading report.");
            }
        }
    }

    /**
     * Runs once on a RetryWorkerThread and only hands the wait to the main handler; the upload
     * itself happens later in RetryUploadTask.
     */
    public static final class RetryRunnable implements Runnable {

        public final long delaySeconds;
        public final String filePath;

        public RetryRunnable(long delaySeconds, String filePath) {
            this.delaySeconds = delaySeconds;
            this.filePath = filePath;
        }

        @Override
        public final void run() {
            Logger.debug("Upload failed, retrying in " + delaySeconds);

            // delaySeconds is turned into milliseconds for postDelayed.
            getMainHandler()
                    .postDelayed(
                            new RetryPostRunnable(this), delaySeconds * 1000L);
            System.out.println();
        }

        public static final class RetryPostRunnable implements Runnable {

            public final RetryRunnable retryRunnable;

            public RetryPostRunnable(RetryRunnable retryRunnable) {
                this.retryRunnable = retryRunnable;
            }

            @Override
            public final void run() {
                // Runs on the main handler's thread once the wait ends and starts the upload as an
                // AsyncTask.
                RetryUploadTask retryTask =
                        new RetryUploadTask(
                                retryRunnable.filePath, retryRunnable.delaySeconds);
                // Quits whichever retry thread the static field points to when this runs, which
                // may be a newer one than the thread that posted this runnable: safely, so that a
                // newer thread still hands on the retry it was given.
                retryTask.execute();
                ReportUploader.getRetryThread().quitSafely();
            }
        }
    }

    /**
     * delaySeconds is the wait that preceded this attempt. It is stored on failure so the next
     * retryLater doubles it.
     */
    public final static class RetryUploadTask extends AsyncTask<Void, Void, UploadResult> {

        public final String filePath;
        public final Long delaySeconds;

        public RetryUploadTask(String filePath, Long delaySeconds) {
            this.filePath = filePath;
            this.delaySeconds = delaySeconds;
        }

        @Override
        public final UploadResult doInBackground(Void... voids) {
            Logger.info("Retrying sending report...");
            File file = new File(filePath);
            return ReportUploader.upload(file);
        }

        @Override
        public final void onPostExecute(UploadResult result) {
            super.onPostExecute(result);
            uploadMonitor.onUploadFinished();

            // A failure reschedules whether or not the device is online. Success ends the chain
            // for this file and drops its stored delay.
            if (!result.isSuccess()) {
                Logger.info("Failed uploading report.");
                ReportUploader.getRetryDelays().put(filePath, delaySeconds);
                File file = new File(filePath);
                ReportUploader.retryLater(file);
            } else {
                Logger.info("Report uploaded successfully.");
                ReportUploader.getRetryDelays().remove(filePath);
            }
        }
    }

    /**
     * startRetryWorker sets handler right after start and uses it only for its single post.
     */
    public static final class RetryWorkerThread extends HandlerThread {

        public Handler handler;

        public RetryWorkerThread() {
            super("RetryWorkerThread");
        }
    }
}
