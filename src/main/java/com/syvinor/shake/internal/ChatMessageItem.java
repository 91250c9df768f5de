/*
 * List row for one of the user's own chat messages, with view type 7, which ComponentsAdapter
 * binds to a ChatBubbleSenderViewHolder. Every field is fixed at construction except the two group
 * flags, which have setters so grouping can be marked on a row that is already built. The second
 * constructor replaces the masked arguments with defaults and then calls the first.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A chat bubble of a message that the user sent. onClick takes the message id.
 */
public final class ChatMessageItem extends BaseListItem {
    private final String messageId;
    private final String text;
    private final String time;
    private final boolean timeVisible;
    private final boolean failed;
    private final Integer statusResId;
    private boolean firstInGroup;
    /**
     * No constructor argument sets this, so every row starts with false until setLastInGroup is
     * called.
     */
    private boolean lastInGroup;
    private final Function1 onClick;

    public ChatMessageItem(String messageId, String text, String time, boolean timeVisible, boolean failed,
            Integer statusResId, boolean firstInGroup, Function1 onClick, int id, String tag) {
        // The super call fixes view type 7 and passes id and tag on, which the list diff uses as
        // the row's key.
        super(id, 7, tag);
        this.messageId = messageId;
        this.text = text;
        this.time = time;
        this.timeVisible = timeVisible;
        this.failed = failed;
        this.statusResId = statusResId;
        this.firstInGroup = firstInGroup;
        this.onClick = onClick;
    }

    // Bit n of mask takes the default of the n-th parameter: false for the booleans, null for the
    // status and onClick, -1 for id and "" for tag.
    public ChatMessageItem(String messageId, String text, String time, boolean timeVisible, boolean failed,
            Integer statusResId, boolean firstInGroup, Function1 onClick, int id, String tag, int mask,
            DefaultConstructorMarker marker) {
        // For example, mask 8 | 256 = 264 makes timeVisible false and id -1 and keeps every other
        // argument as passed; bits 1, 2 and 4 are never tested, so messageId, text and time are
        // always taken as given.
        this(messageId, text, time, (mask & 8) == 0 && timeVisible, (mask & 16) == 0 && failed,
                (mask & 32) != 0 ? null : statusResId, (mask & 64) == 0 && firstInGroup,
                (mask & 128) != 0 ? null : onClick, (mask & 256) != 0 ? -1 : id, (mask & 512) != 0 ? "" : tag);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    public boolean isFailed() {
        return failed;
    }

    public Integer getStatusResId() {
        return statusResId;
    }

    public Function1 getOnClick() {
        return onClick;
    }

    public boolean isFirstInGroup() {
        return firstInGroup;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        this.firstInGroup = firstInGroup;
    }

    public boolean isLastInGroup() {
        return lastInGroup;
    }

    public void setLastInGroup(boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }
}
