/*
 * Reacts to connectivity broadcasts. When the network returns after being lost, it runs the sync
 * service and resends stored reports through ReportUploader.syncTickets. On every broadcast except
 * the initial sticky one, it also flushes pending system events. The last known connection state
 * lives in static fields, so it outlasts any single receiver instance.
 */
package com.syvinor.shake.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so the seeding below happens once per process, not once per receiver instance.
     */
    private static boolean isFirstReceive = true;
    private static boolean wasConnected = true;
    private final SyncService syncService = ServiceLocator.getSyncService();
    private final ReportUploader reportUploader = ServiceLocator.getReportUploader();
    private final SystemEventsManager pendingFlusher = ServiceLocator.getSystemEventsManager();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        // Sets the baseline before the sticky check, so even the initial sticky broadcast records
        // the state that later transitions are compared against.
        if (this.isFirstReceive) {
            this.isFirstReceive = false;
            this.wasConnected = NetworkUtils.isConnected(context);
        }

        int hasInternetConnection = NetworkUtils.getConnectionType(context);
        if (isInitialStickyBroadcast()) {
            return;
        }

        if (Intrinsics.areEqual(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
            // Only a change from disconnected to connected triggers the sync. A nonzero type while
            // already connected does nothing, and a type of 0 only records the loss.
            if (hasInternetConnection != 0 && !this.wasConnected) {
                this.wasConnected = true;
                SyncService service = this.syncService;
                if (service != null) {
                    service.execute(null);
                }
                ReportUploader uploader = this.reportUploader;
                if (uploader != null) {
                    uploader.syncTickets();
                }
            } else if (hasInternetConnection == 0) {
                this.wasConnected = false;
            }
        }
        SystemEventsManager manager = this.pendingFlusher;
        if (manager != null) {
            manager.flush();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
