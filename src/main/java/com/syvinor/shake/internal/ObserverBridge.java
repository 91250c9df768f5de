/*
 * Chooses the relay by type. 0 goes to relayMessages; every other value, not only 1, goes to
 * relayLoading. Both relays receive the raw value and the unchecked target.
 */
package com.syvinor.shake.internal;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * The observer of the chat screen's messages (type 0) and loading state (type 1): each value goes
 * to target through the screen's relay.
 */
public final class ObserverBridge implements Observer {
    private final int type;
    private final Function1 target;

    public ObserverBridge(int type, Function1 target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        if (type == 0) {
            ChatScreenFragment.relayMessages(target, value);
        } else {
            ChatScreenFragment.relayLoading(target, value);
        }
    }
}
