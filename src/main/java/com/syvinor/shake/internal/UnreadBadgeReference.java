/*
 * Adapts ChatScreenFragment's private showUnreadBadge to a Function1. The fragment subscribes it
 * to the loading state, so each loading value sets the badge's visibility.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class UnreadBadgeReference extends FunctionReferenceImpl implements Function1 {
    public UnreadBadgeReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "showUnreadBadge", "showUnreadBadge(Z)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        // A null value fails unboxing with NullPointerException before the fragment is reached.
        boolean visible = (Boolean) o;
        ChatScreenFragment.relayShowUnreadBadge((ChatScreenFragment) this.receiver, visible);
        return Unit.INSTANCE;
    }
}
