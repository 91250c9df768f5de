/*
 * Declares the navigation and command calls that the SDK's screens make on their host. An
 * implementer must supply every method except onReportFinished, whose default simply routes
 * through closeWithDismiss.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Attachment;

import java.util.ArrayList;

/**
 * Navigation and commands from the SDK's screens to their host activity.
 */
public interface ShakeScreenCallbacks {
    void showHome();

    void showHistoryDetail(int titleRes, ArrayList rows);

    void showNewTicket();

    void showActivityHistory();

    void showNewChat();

    void showChat(String ticketId);

    void showTicketMark(Attachment attachment);

    void showInspect();

    void onGrabScreenshot();

    void onRecordVideo();

    void onBackRequested();

    void closeShake();

    void closeWithDismiss();

    // A sent report closes Shake the way a dismiss does.
    default void onReportFinished() {
        closeWithDismiss();
    }
}
