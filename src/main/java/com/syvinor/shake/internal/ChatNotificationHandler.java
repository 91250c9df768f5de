/*
 * Handles a tap on a chat notification by reading the ticket and user ids from the tapped Intent.
 * It opens that ticket's chat only after a fixed sequence of checks passes. Each failed check logs
 * a debug message and returns without side effects. invoke adapts the generic UseCase entry point
 * to handleTap through a Params wrapper.
 */
package com.syvinor.shake.internal;

import android.content.Intent;

import com.syvinor.shake.internal.domain.models.User;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ChatNotificationHandler extends UseCase {
    private final FeatureFlagProvider featureFlagProvider;
    private final UserRepository userRepository;
    private final ShakeReportOpener shakeReportOpener;

    public ChatNotificationHandler(FeatureFlagProvider featureFlagProvider, UserRepository userRepository, ShakeReportOpener shakeReportOpener) {
        Intrinsics.checkNotNullParameter(featureFlagProvider, "featureFlagProvider");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(shakeReportOpener, "shakeReportOpener");
        this.featureFlagProvider = featureFlagProvider;
        this.userRepository = userRepository;
        this.shakeReportOpener = shakeReportOpener;
    }

    /**
     * Wraps an Intent that may be null. Equality and hashCode depend only on that Intent, and a
     * null Intent hashes to 0.
     */
    public static final class Params {
        private final Intent data;

        public Params(Intent intent) {
            this.data = intent;
        }

        public final Intent getData() {
            return this.data;
        }

        public final int hashCode() {
            Intent intent = this.data;
            return (intent == null ? 0 : intent.hashCode());
        }

        public final String toString() {
            return "Params(data=" + this.data + ")";
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Params)) {
                return false;
            }
            Params other = (Params) obj;
            Intent intent = other.data;
            Intent intent2 = this.data;
            if (!Intrinsics.areEqual(intent, intent2)) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    /**
     * Casts the argument to Params, so any other non-null type throws ClassCastException. A null
     * argument reaches handleTap and is skipped there. Returns Unit.
     */
    @Override
    public final Object invoke(Object obj) {
        handleTap((Params) obj);
        return Unit.INSTANCE;
    }

    /**
     * Checks run in this order: ticket id present, user id present, a stored user with a non-empty
     * id, that id equal to the recipient, user feedback enabled, this ticket's chat not already
     * open, and no Shake screen or report in progress. openChat is called only when all of them
     * pass.
     */
    public void handleTap(Params params) {
        User freshUser;
        Intent intent;
        String ticketId;
        String recipientId;
        String userId;
        Logger.debug("Handling chat notification tap.");
        if (params != null) {
            intent = params.getData();
        }
        else {
            intent = null;
        }
        if (intent != null) {
            ticketId = intent.getStringExtra("ticket_id");
        }
        else {
            ticketId = null;
        }
        if (ticketId == null) {
            Logger.debug("Ticket ID not provided. Skipping notification tap.");
            return;
        }
        else {
            // intent cannot be null here, because a null intent sets ticketId to null and returns
            // above.
            recipientId = intent.getStringExtra("user_id");
            if (recipientId == null) {
                Logger.debug("User ID not provided. Skipping notification tap.");
                return;
            }
            else {
                freshUser = this.userRepository.getUser();
                if (freshUser != null) {
                    userId = freshUser.getUserId();
                }
                else {
                    userId = null;
                }
                // An empty user id is treated like a missing user and logged as not registered.
                if (userId != null && userId.length() != 0) {
                    if (!Intrinsics.areEqual(freshUser != null ? freshUser.getUserId() : null, recipientId)) {
                        Logger.debug("User is not recipient. Skipping chat notification.");
                        return;
                    }
                    else if (!this.featureFlagProvider.isUserFeedbackEnabled()) {
                        Logger.debug("User feedback disabled. Skipping notification tap.");
                        return;
                    }
                    else if (Intrinsics.areEqual(ChatScreens.getOpenedTicketId(), ticketId)) {
                        Logger.debug("Chat screen is opened. Skipping notification tap.");
                        return;
                    }
                    else if (this.featureFlagProvider.isShakeScreenOpened() || this.featureFlagProvider.isReportInProgress()) {
                        Logger.debug("Report in progress. Skipping notification tap.");
                        return;
                    }
                    else {
                        this.shakeReportOpener.openChat(ticketId);
                        return;
                    }
                }
                else {
                    Logger.debug("User not registered. Skipping notification tap.");
                    return;
                }
            }
        }
    }
}
