/*
 * Holds one ticket row (id, title, subtitle, time, status, unread flag and a one-argument press
 * callback) as a list item; the constructor taking a mask can derive the view type from title and
 * time.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TicketComponent extends BaseListItem {

    private String ticketId;

    private String title;

    private String subtitle;

    private String time;

    private String status;

    private boolean unread;

    private Function1 onPressed;

    public TicketComponent(String ticketId, String title, String subtitle, String time,
            String status, boolean unread, Function1 onPressed, int viewType,
            String tag) {
        // The null checks run after super, so viewType and tag already reach BaseListItem before a
        // null ticketId, title, subtitle, time or onPressed is rejected; status is not checked and
        // may be null.
        super(viewType, 8, tag);
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        this.ticketId = ticketId;
        this.title = title;
        this.subtitle = subtitle;
        this.time = time;
        this.status = status;
        this.unread = unread;
        this.onPressed = onPressed;
    }

    public TicketComponent(String ticketId, String title, String subtitle, String time, String status, boolean unread, Function1 onPressed, int viewType, String tag, int mask, DefaultConstructorMarker marker) {
        // Bit 32 forces unread to true, bit 128 sets viewType to (title + time).hashCode(), and
        // bit 256 sets tag to "". For title "A" and time "B" that is "AB".hashCode() = 65*31 + 66
        // = 2081, and two tickets with equal title and time share that value.
        this(ticketId, title, subtitle, time, status, (mask & 32) != 0 ? true : unread, onPressed, (mask & 128) != 0 ? (title + time).hashCode() : viewType, (mask & 256) != 0 ? "" : tag);
    }

    public final String getStatus() {
        return status;
    }

    public final Function1 getOnPressed() {
        return onPressed;
    }

    public final boolean isUnread() {
        return unread;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getTicketId() {
        return ticketId;
    }

    public final String getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

}
