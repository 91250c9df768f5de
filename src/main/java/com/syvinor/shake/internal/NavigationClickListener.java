/*
 * Sends every click, with the clicked view, to the fragment's static relay. The type argument is
 * not stored, so all instances behave alike.
 */
package com.syvinor.shake.internal;

import android.view.View;

/**
 * The chat screen's toolbar navigation click (type 0), passed to the screen's relay.
 */
public final class NavigationClickListener implements View.OnClickListener {
    private final ChatScreenFragment fragment;

    public NavigationClickListener(ChatScreenFragment fragment, int type) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ChatScreenFragment.relayNavigationClick(fragment, view);
    }
}
