package com.syvinor.shake.internal;

public final class TicketComponent extends BaseListItem {

    private String ticketId;

    private String title;

    private String subtitle;

    private String time;

    private String status;

    private boolean unread;

    private xh.l_2 onPressed;

    public TicketComponent(String ticketId, String title, String subtitle, String time,
            String status, boolean unread, xh.l_2 onPressed, int viewType,
            String tag) {
        super(viewType, 8, tag);
        // status is the only text field allowed to be null; the other four strings and onPressed
        // are checked.
        yh.i_2.f(ticketId, "ticketId");
        yh.i_2.f(title, "title");
        yh.i_2.f(subtitle, "subtitle");
        yh.i_2.f(time, "time");
        yh.i_2.f(onPressed, "onPressed");
        this.ticketId = ticketId;
        this.title = title;
        this.subtitle = subtitle;
        this.time = time;
        this.status = status;
        this.unread = unread;
        this.onPressed = onPressed;
    }

    public TicketComponent(String ticketId, String title, String subtitle, String time, String status, boolean unread, xh.l_2 onPressed, int viewType, String tag, int mask, yh.e_2 marker) {
        // Bit 32 forces unread to true, bit 128 replaces viewType with (title + time).hashCode()
        // and bit 256 replaces tag with an empty string. Example: title "A" and time "1" give
        // "A1".hashCode() = 2064.
        this(ticketId, title, subtitle, time, status, (mask & 32) != 0 ? true : unread, onPressed, (mask & 128) != 0 ? (title + time).hashCode() : viewType, (mask & 256) != 0 ? "" : tag);
    }

    public final String getStatus() {
        return status;
    }

    public final xh.l_2 getOnPressed() {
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
