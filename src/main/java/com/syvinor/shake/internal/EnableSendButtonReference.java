/*
 * Adapts ChatScreenFragment's private enableSendButton to a Function1 for the canSend observer. It
 * holds the fragment as receiver and calls it through relayEnableSendButton.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class EnableSendButtonReference extends FunctionReferenceImpl implements Function1 {
    public EnableSendButtonReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "enableSendButton", "enableSendButton(Z)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        // Unboxing requires a Boolean; a null value throws NullPointerException here.
        boolean enabled = (Boolean) o;
        ChatScreenFragment.relayEnableSendButton((ChatScreenFragment) this.receiver, enabled);
        return Unit.INSTANCE;
    }
}
