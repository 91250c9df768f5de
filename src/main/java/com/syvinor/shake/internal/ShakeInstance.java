package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's start, and what the started SDK knows about its host app.
 */
public final class ShakeInstance {

    private static final PlatformInfo platformInfo = new PlatformInfo("Native");
    private static Application application;
    private static String apiKey;
    private static String apiUrl;

    private ShakeInstance() {
    }

    /**
     * Starts the SDK for the host app: apiKey identifies the app to the server at apiUrl, the base
     * URL of its API.
     */
    public static void start(Application app, String apiKey, String apiUrl) {
        application = app;
        ShakeInstance.apiKey = apiKey;
        ShakeInstance.apiUrl = apiUrl;
        // The device id, kept across starts
        if (SharedPrefs.getString(app, "app_uuid") == null) {
            SharedPrefs.setString(app, "app_uuid", UUID.randomUUID().toString());
        }

        ServiceLocator.sessionController = new SessionController();
        ServiceLocator.themeLoader = new ShakeThemeLoader(app);
        ViewModelStore viewModelStore = new ViewModelStore();
        ServiceLocator.viewModelStoreOwner = () -> viewModelStore;
        ServiceLocator.sendingStateSource = new SendingStateSource();
        ServiceLocator.featureFlagProvider = new FeatureFlagProvider();
        startActivityHistory(app);
    }

    /**
     * Sets the activity history trackers going; screenshots of the host app open a new ticket.
     */
    private static void startActivityHistory(Application app) {
        FeatureFlagProvider flags = ServiceLocator.featureFlagProvider;
        TouchTracker touchTracker = ServiceLocator.touchTracker = new TouchTracker();
        ActivityEventsManager activityEvents = new ActivityEventsManager(touchTracker);
        app.registerActivityLifecycleCallbacks(activityEvents);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        DeviceInfo deviceInfo = new DeviceInfo(app);
        ServiceLocator.activityHistoryCollector = new ActivityHistoryCollector(
                ServiceLocator.systemEventsManager = new SystemEventsManager(app), touchTracker,
                ServiceLocator.networkTracker = new NetworkTracker(), activityEvents,
                new LogEventReporter(new Repository(), deviceInfo, flags, executor), new ConsoleLogsManager(),
                new NotificationEventSender(new Repository(), deviceInfo, flags, new NotificationFilter(), executor,
                        new NotificationUploader(), new NotificationResourceMapper()), flags);
        ScreenshotListener openNewTicket = () -> app.startActivity(new Intent()
                .setClassName(app, "com.syvinor.shake.ui.ShakeActivity")
                .putExtra("shakeScreen", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ScreenshotObserver(app, new Handler(Looper.getMainLooper()), app.getContentResolver(), openNewTicket));
    }

    public static Context getAppContext() {
        return application;
    }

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
