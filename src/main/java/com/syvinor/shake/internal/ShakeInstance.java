/*
 * Starts the SDK in one static call and keeps what the rest of the SDK reads about the host app:
 * its Application, API key and URL, and a fixed platform name. start stores these, builds the
 * services and assigns them to ServiceLocator's fields, running startActivityHistory, then
 * startChat, then the crash checks and startCrashReporting. startCrashReporting reads the flags,
 * tracker, activity stack and recording manager made earlier. The chat socket is the one piece
 * kept here across starts, so a repeated start closes the old one before opening another.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.Polling;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's start, and what the started SDK knows about its host app.
 */
public final class ShakeInstance {

    /**
     * Shared by every caller; start never changes it.
     */
    private static final PlatformInfo platformInfo = new PlatformInfo("Native");
    private static Application application;
    private static String apiKey;
    private static String apiUrl;
    /**
     * Static, so a later start can close the connection the previous one opened.
     */
    private static Socket socket;

    private ShakeInstance() {
    }

    /**
     * Starts the SDK for the host app: apiKey identifies the app to the server at apiUrl, the base
     * URL of its API.
     */
    public static void start(Application app, String apiKey, String apiUrl) {
        // Stored before anything is built, so getAppContext, getAppId and getApiUrl return this
        // start's values from here on.
        application = app;
        ShakeInstance.apiKey = apiKey;
        ShakeInstance.apiUrl = apiUrl;
        // The device id, kept across starts
        if (SharedPrefs.getString(app, "app_uuid") == null) {
            SharedPrefs.setString(app, "app_uuid", UUID.randomUUID().toString());
        }

        ServiceLocator.sessionController = new SessionController();
        ServiceLocator.themeLoader = new ShakeThemeLoader(app);
        // A new store on each start, so view models from an earlier start are not found in it.
        ViewModelStore viewModelStore = new ViewModelStore();
        ServiceLocator.viewModelStoreOwner = () -> viewModelStore;

        // Application interceptors run in the order added, so the BASIC log, which shows each
        // request line and response code, sees the request after HeadersInterceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeadersInterceptor())
                .addInterceptor(new HttpLoggingInterceptor(new OkHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        // A report's files still on the device travel as their paths
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(File.class,
                (JsonSerializer<File>) (file, type, context) -> new JsonPrimitive(file.getPath())).create();
        // Retrofit throws IllegalArgumentException when apiUrl is not a valid HTTP URL or its path
        // does not end in "/", so start fails here on such a URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(apiUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
        ServiceLocator.apiService = new ApiService(retrofit);
        ServiceLocator.reportUploader = new ReportUploader(app);
        // The same instance goes into the locator and into the upload monitor below, so observers
        // of the report-sending state see the monitor clear it.
        SendingStateSource sendingState = ServiceLocator.sendingStateSource = new SendingStateSource();
        // A static hook on ReportUploader that each start replaces. Every call logs the pending
        // count and clears the report-sending flag.
        ReportUploader.uploadMonitor = () -> {
            Logger.debug("Pending reports: " + ReportUploader.getPendingReportCount(app));
            sendingState.setReportSending(false);
        };
        FeatureFlagProvider featureFlagProvider = ServiceLocator.featureFlagProvider = new FeatureFlagProvider();
        // The recording manager shares this flag provider, so its screen-recording check reads the
        // same flags.
        ServiceLocator.screenRecordingManager = new ScreenRecordingManager(app, new FilesProvider(app), featureFlagProvider);
        ServiceLocator.touchTracker = new TouchTracker();
        // The activity stack is registered before startActivityHistory and startCrashReporting
        // run, and startCrashReporting reads it back from the locator.
        app.registerActivityLifecycleCallbacks(ServiceLocator.activityStack = new ActivityStack());
        // Runs before startChat and the crash checks; crash reporting then reuses the touch
        // tracker and flags already in the locator.
        startActivityHistory(app);
        startChat(app, retrofit);
        // Whether crash reports wait to be sent, for the unsent-report check (TaskRunnable kind 1):
        // the process's first start answers it, before any is sent
        File[] storedCrashes = CrashStorage.getCrashDir(app).listFiles(File::isDirectory);
        crashreporting.CrashReporter.instance().core.controller.unsentReportsAvailable.trySetResult(
                new CrashReportStore(app, new ReportSerializer()).hasCrashFile() || storedCrashes != null && storedCrashes.length > 0);
        // Read once, here: crash reporting is set up only if the flag is on at start.
        if (featureFlagProvider.isCrashReportingEnabled()) {
            startCrashReporting(app);
        }
    }

    /**
     * The ticket store and its sync: pushed ticket changes, connectivity changes and chat notifications.
     */
    private static void startChat(Application app, Retrofit retrofit) {
        // The ticket and user APIs come from the shared Retrofit, so they use the same client, log
        // and Gson. This one TicketRepository is shared by the user repository, the fetch use case
        // and the sync service.
        TicketRepository tickets = new TicketRepositoryImpl(new TicketDao(app), retrofit.create(TicketApi.class), new TicketMapper());
        UserRepository users = new UserRepositoryImpl(app, retrofit.create(UserApi.class), tickets);
        FetchTicketsUseCase fetchTickets = new FetchTicketsUseCase(tickets, new ChatNotifier(app, users));
        ServiceLocator.ticketRepository = tickets;
        ServiceLocator.userRepository = users;
        ServiceLocator.fetchTicketsUseCase = fetchTickets;
        ServiceLocator.syncService = new SyncService(tickets, fetchTickets);

        // Ticket changes pushed by the server; the event that follows each connect is skipped
        ThrottledCallback onTicketUpdated = new ThrottledCallback(fetchTickets);
        // A socket from an earlier start is closed first, so only one connection receives pushed
        // updates.
        if (socket != null) {
            socket.close();
        }
        // Uses polling only, at the API's own URL.
        socket = IO.socket(URI.create(apiUrl), IO.Options.builder().setTransports(new String[]{Polling.NAME}).build());
        // Listeners are attached before connect, so the first connect already resets the count.
        socket.on(Socket.EVENT_CONNECT, args -> onTicketUpdated.resetCount());
        socket.on("ticket_updated", onTicketUpdated);
        socket.connect();
        // Registered on the application, so it stays for the life of the process.
        app.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Catches the app's crashes from now on, and sends the crashes that earlier runs saved.
     */
    private static void startCrashReporting(Application app) {
        ReportSerializer serializer = new ReportSerializer();
        ReportRepository reportRepository = new ReportRepository(app, serializer);
        CrashReportStore crashReportStore = new CrashReportStore(app, serializer);
        ActivityStack activityStack = ServiceLocator.activityStack;
        // Built from the instances already in the locator plus new stores and capture helpers; the
        // crash reporter also receives the screen recording manager.
        CrashReporter crashReporter = ServiceLocator.crashReporter = new CrashReporter(app, activityStack,
                ServiceLocator.featureFlagProvider, ServiceLocator.touchTracker,
                new ScreenshotCapture(new FilesProvider(app), new ScreenshotObfuscator()), new ShakeReportBuilder(app),
                reportRepository, new ShakeUncaughtExceptionHandler(), new CrashDataCollector(), crashReportStore,
                new CrashReportHandler(activityStack), ServiceLocator.screenRecordingManager);
        // This order is kept: handler and lifecycle callbacks first, then sending the crashes that
        // earlier runs saved, then moving a leftover crash file into the report repository.
        crashReporter.installHandler();
        crashReporter.registerLifecycleCallbacks();
        new CrashHandler(app, crashReporter).sendStoredCrashes();
        if (crashReportStore.hasCrashFile()) {
            ShakeReport report = crashReportStore.loadReport();
            // A crash file that loads as null is left out of the repository.
            if (report != null) {
                reportRepository.save(report);
            }
        }
    }

    /**
     * Sets the activity history trackers going; screenshots of the host app open a new ticket.
     */
    private static void startActivityHistory(Application app) {
        FeatureFlagProvider flags = ServiceLocator.featureFlagProvider;
        TouchTracker touchTracker = ServiceLocator.touchTracker;
        ActivityEventsManager activityEvents = new ActivityEventsManager(touchTracker);
        // Registered on the application, so it sees every activity's lifecycle.
        app.registerActivityLifecycleCallbacks(activityEvents);
        // One thread serves both the log reporter and the notification sender, so their background
        // work runs one task at a time, in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        DeviceInfo deviceInfo = new DeviceInfo(app);
        // Each event kind gets its own Repository, so logs and notifications are stored apart. The
        // nested assignments also publish the trackers built here in the locator.
        ServiceLocator.activityHistoryCollector = new ActivityHistoryCollector(
                ServiceLocator.systemEventsManager = new SystemEventsManager(app), touchTracker,
                ServiceLocator.networkTracker = new NetworkTracker(), activityEvents,
                ServiceLocator.logEventReporter = new LogEventReporter(new Repository(), deviceInfo, flags, executor),
                new ConsoleLogsManager(), ServiceLocator.notificationEventSender = new NotificationEventSender(
                        new Repository(), deviceInfo, flags, new NotificationFilter(), executor,
                        new NotificationUploader(), new NotificationResourceMapper()), flags);
        // Bound to one ShakeReportOpener on the application context.
        ScreenshotListener openNewTicket = new ShakeReportOpener(app)::openNewTicket;
        // Watches every external image URI and its descendants; ContentObserver callbacks run on
        // the given Handler, here the main looper.
        app.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ScreenshotObserver(app, new Handler(Looper.getMainLooper()), app.getContentResolver(), openNewTicket));
    }

    /**
     * Null until start has run.
     */
    public static Context getAppContext() {
        return application;
    }

    /**
     * Returns the apiKey passed to start, or null before it.
     */
    public static String getAppId() {
        return apiKey;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    /**
     * The platform the host app is written for.
     */
    public static final class PlatformInfo {

        private final String platform;

        PlatformInfo(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
