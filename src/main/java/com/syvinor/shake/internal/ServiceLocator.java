/*
 * Holds the SDK's services in static fields that ShakeInstance, in the same package, assigns
 * directly during start. Getters only read them, and getViewModelStore derives the store from its
 * owner. A later start overwrites each field, so a caller that kept an earlier instance keeps
 * using the old one.
 */
package com.syvinor.shake.internal;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

/**
 * The SDK's services, registered by ShakeInstance.start. Every getter returns null before that.
 */
public final class ServiceLocator {

    /**
     * Package-private, so ShakeInstance assigns them without setters while other packages can only
     * read through the getters.
     */
    static SessionController sessionController;
    static ShakeThemeLoader themeLoader;
    /**
     * Owns the one session-scoped ViewModelStore that the screens share.
     */
    static ViewModelStoreOwner viewModelStoreOwner;
    static ApiService apiService;
    static ReportUploader reportUploader;
    static ScreenRecordingManager screenRecordingManager;
    static FetchTicketsUseCase fetchTicketsUseCase;
    static FeatureFlagProvider featureFlagProvider;
    static TouchTracker touchTracker;
    static CrashReporter crashReporter;
    static SendingStateSource sendingStateSource;
    static SystemEventsManager systemEventsManager;
    static NetworkTracker networkTracker;
    static LogEventReporter logEventReporter;
    static NotificationEventSender notificationEventSender;
    static ActivityHistoryCollector activityHistoryCollector;
    static TicketRepository ticketRepository;
    static SyncService syncService;
    static UserRepository userRepository;
    /** The app's screen that was resumed last. */
    static ActivityStack activityStack;

    private ServiceLocator() {
    }

    /**
     * ShakeReportOpener stores each collected report here as the draft for the Shake screen.
     */
    public static SessionController getSessionController() {
        return sessionController;
    }

    public static ShakeThemeLoader getThemeLoader() {
        return themeLoader;
    }

    public static ViewModelStoreOwner getViewModelStoreOwner() {
        return viewModelStoreOwner;
    }

    public static ViewModelStore getViewModelStore() {
        // Returns null before start instead of throwing.
        return viewModelStoreOwner != null ? viewModelStoreOwner.getViewModelStore() : null;
    }

    public static ApiService getApiService() {
        return apiService;
    }

    public static ReportUploader getReportUploader() {
        return reportUploader;
    }

    /**
     * ScreenRecordingService and ShakeReportOpener read this. Before start, the service skips the
     * grant and the opener throws at its !!.
     */
    public static ScreenRecordingManager getScreenRecordingManager() {
        return screenRecordingManager;
    }

    public static FetchTicketsUseCase getFetchTicketsUseCase() {
        return fetchTicketsUseCase;
    }

    /**
     * Reports the host app's handled exceptions as non-fatal crashes.
     */
    public static CrashReporter getCrashReporter() {
        return crashReporter;
    }

    public static TicketRepository getTicketRepository() {
        return ticketRepository;
    }

    public static SyncService getSyncService() {
        return syncService;
    }

    public static UserRepository getUserRepository() {
        return userRepository;
    }

    /**
     * Null before start, and showReportSending then leaves its badge untouched.
     */
    public static SendingStateSource getSendingStateSource() {
        return sendingStateSource;
    }

    public static SystemEventsManager getSystemEventsManager() {
        return systemEventsManager;
    }

    /**
     * The interceptor that a host app adds to its own OkHttp client to record its calls for
     * activity history.
     */
    public static NetworkTracker getNetworkTracker() {
        return networkTracker;
    }

    /**
     * Adds the host app's custom logs to activity history.
     */
    public static LogEventReporter getLogEventReporter() {
        return logEventReporter;
    }

    /**
     * Adds the host app's notifications to activity history and sends them to the server.
     */
    public static NotificationEventSender getNotificationEventSender() {
        return notificationEventSender;
    }

    /**
     * While this returns null, ShakeReportBuilder leaves a report's activity history null.
     */
    public static ActivityHistoryCollector getActivityHistoryCollector() {
        return activityHistoryCollector;
    }

    /**
     * ScreenRecordingManager, the activity history trackers and crash reporting all received this
     * same instance in start.
     */
    public static FeatureFlagProvider getFeatureFlagProvider() {
        return featureFlagProvider;
    }
}
