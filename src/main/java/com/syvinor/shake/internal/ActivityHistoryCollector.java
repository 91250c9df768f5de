/*
 * Gathers recorded events from the network, system, activity, log, notification, touch and, when
 * enabled, console-log sources into one sorted list, then sorts them into an ActivityHistory by
 * event type. collectEvents merges the sources and trims the result to the last 999 entries of the
 * sorted list. buildActivityHistory reverses that list so it walks from the tail, adds up each
 * event's size and stops once the running total reaches 5 MB. The collector keeps no state of its
 * own between calls, and each call reads the sources again.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityHistoryCollector {
    private final SystemEventsManager systemEventsManager;
    private final TouchTracker touchTracker;
    private final NetworkTracker networkTracker;
    private final ActivityEventsManager activityEventsManager;
    private final LogEventReporter logTracker;
    private final ConsoleLogsManager consoleLogsManager;
    private final NotificationEventSender notificationTracker;
    private final FeatureFlagProvider featureFlagProvider;

    public ActivityHistoryCollector(SystemEventsManager systemEventsManager, TouchTracker touchTracker, NetworkTracker networkTracker, ActivityEventsManager activityEventsManager, LogEventReporter logTracker, ConsoleLogsManager consoleLogsManager, NotificationEventSender notificationTracker, FeatureFlagProvider featureFlagProvider) {
        Intrinsics.checkNotNullParameter(systemEventsManager, "systemEventsManager");
        Intrinsics.checkNotNullParameter(touchTracker, "touchTracker");
        Intrinsics.checkNotNullParameter(networkTracker, "networkTracker");
        Intrinsics.checkNotNullParameter(activityEventsManager, "activityEventsManager");
        Intrinsics.checkNotNullParameter(logTracker, "logTracker");
        Intrinsics.checkNotNullParameter(consoleLogsManager, "consoleLogsManager");
        Intrinsics.checkNotNullParameter(notificationTracker, "notificationTracker");
        Intrinsics.checkNotNullParameter(featureFlagProvider, "featureFlagProvider");
        this.systemEventsManager = systemEventsManager;
        this.touchTracker = touchTracker;
        this.networkTracker = networkTracker;
        this.activityEventsManager = activityEventsManager;
        this.logTracker = logTracker;
        this.consoleLogsManager = consoleLogsManager;
        this.notificationTracker = notificationTracker;
        this.featureFlagProvider = featureFlagProvider;
    }

    /**
     * Returns a new list on each call. If any source throws, the catch logs the error and returns
     * whatever was added before the failure, unsorted and untrimmed, so callers cannot assume
     * order in that case.
     */
    private final List collectEvents() {
        List list = new ArrayList();
        try {
            List list2 = this.networkTracker.getNetworkRequests();
            Intrinsics.checkNotNullExpressionValue(list2, "networkTracker.networkRequests");
            list.addAll(list2);
            List list3 = this.systemEventsManager.getSystemEvents();
            Intrinsics.checkNotNullExpressionValue(list3, "systemEventsManager.systemEvents");
            list.addAll(list3);
            List list4 = this.activityEventsManager.getActivityEvents();
            Intrinsics.checkNotNullExpressionValue(list4, "activityEventsManager.activityEvents");
            list.addAll(list4);
            List list5 = this.logTracker.getLogs();
            Intrinsics.checkNotNullExpressionValue(list5, "logTracker.logEvents");
            list.addAll(list5);
            List list6 = this.notificationTracker.getNotifications();
            Intrinsics.checkNotNullExpressionValue(list6, "notificationTracker.notificationEvents");
            list.addAll(list6);
            List list7 = this.touchTracker.getTouchEvents();
            Intrinsics.checkNotNullExpressionValue(list7, "touchTracker.touchEvents");
            list.addAll(list7);
            // Console logs are first pulled into the manager with collectConsoleLogs and then
            // read, and this happens only when the feature flag is on.
            if (this.featureFlagProvider.isConsoleLogsEnabled()) {
                this.consoleLogsManager.collectConsoleLogs();
                List list8 = this.consoleLogsManager.getConsoleLogs();
                Intrinsics.checkNotNullExpressionValue(list8, "consoleLogsManager.consoleLogs");
                list.addAll(list8);
            }
            // Sorting uses the events' natural ordering, so every merged event must be Comparable
            // with the others; otherwise the sort throws and the catch returns the unsorted list.
            CollectionsKt.sort(list);
            // Keep only the latest 999 events
            if (list.size() > 999) {
                // Example: 1200 events give subList(201, 1200), which is the last 999 in sorted
                // order. The result is a view backed by the merged list.
                list = list.subList(list.size() - 999, list.size());
            }
        } catch (Exception e) {
            Logger.error("Failed to create activity history list.", e);
        }
        return list;
    }

    /**
     * Builds one ActivityHistory per call from the trimmed list. The per-type lists are filled in
     * the order the events are visited, which is tail-first.
     */
    public final ActivityHistory buildActivityHistory() {
        ActivityHistory history = new ActivityHistory();
        List result = collectEvents();
        Intrinsics.checkNotNullParameter(result, "<this>");
        List list;
        // A list of zero or one element is only copied. Longer lists are copied and reversed so
        // iteration starts from the end of the sorted list. The instanceof check always holds for
        // a List.
        if ((result instanceof Collection) && result.size() <= 1) {
            list = CollectionsKt.toList(result);
        } else {
            list = CollectionsKt.toMutableList(result);
            Collections.reverse(list);
        }
        int totalSize = 0;

        for (ActivityHistoryEvent event : (List<ActivityHistoryEvent>) list) {
            int size = ActivityEventSizer.sizeOf(event);
            // Events measured at 0 bytes are skipped and add nothing to the total.
            if (size == 0) {
                continue;
            }
            totalSize += size;
            // Stop once the newest events reach 5 MB
            if (totalSize >= 5242880) {
                break;
            }

            ActivityHistoryEvent.EventType type = event.getActivityHistoryEventType();
            // An event with no type still counts toward the size total but is not added to any
            // list.
            if (type == null) {
                continue;
            }
            // Each type is cast to its matching model class; a type outside these seven cases is
            // dropped without notice.
            switch (type) {
                case LOG:
                    history.getLogEvents().add((LogEvent) event);
                    break;
                case CONSOLE_LOG:
                    history.getConsoleLogEvents().add((ConsoleLogEvent) event);
                    break;
                case NOTIFICATION:
                    history.getNotificationEvents().add((NotificationEventResource) event);
                    break;
                case NETWORK_REQUEST:
                    history.getNetworkRequests().add((NetworkRequest) event);
                    break;
                case SYSTEM:
                    history.getSystemEvents().add((SystemEvent) event);
                    break;
                case TOUCH:
                    history.getTouchEvents().add((TouchEvent) event);
                    break;
                case VIEW_CONTROLLER_HISTORY:
                    history.getActivityEvents().add((ActivityEvent) event);
                    break;
            }
        }

        return history;
    }
}
