/*
 * Menu listener that hands each click on the chat screen's close item to
 * ChatScreenFragment.relayCloseItemClick, together with its fragment, and returns that method's
 * answer as the consumed flag.
 */
package com.syvinor.shake.internal;

import android.view.MenuItem;

/**
 * The chat screen's close menu click (type 0), passed to the screen's relay.
 */
public final class ChatCloseMenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final ChatScreenFragment fragment;

    public ChatCloseMenuClickListener(ChatScreenFragment fragment, int type) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return ChatScreenFragment.relayCloseItemClick(fragment, item);
    }
}
