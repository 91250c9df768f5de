/*
 * Every value goes to relayTicket whatever type is passed, because the constructor does not keep
 * it. One class thus covers both the ticket and the send state observers.
 */
package com.syvinor.shake.internal;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * The observer of the chat screen's ticket and of its send state (type 0): each value goes to
 * target through the screen's relay.
 */
public final class ObserverDispatcher implements Observer {
    private final Function1 target;

    public ObserverDispatcher(Function1 target, int type) {
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        ChatScreenFragment.relayTicket(target, value);
    }
}
