package com.syvinor.shake.internal;

/**
 * Wraps showUnreadBadge as a one-argument function for the loading-state observer.
 */
public final class UnreadBadgeReference extends yh.h_2 implements xh.l_2 {
    public UnreadBadgeReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "showUnreadBadge", "showUnreadBadge(Z)V");
    }

    @Override
    public final Object invoke(Object o) {
        // Unboxing throws if the LiveData emits null.
        boolean visible = (Boolean) o;
        ChatScreenFragment.access$setUnreadBadge((ChatScreenFragment) this.b, visible);
        return lh.j_2.a;
    }
}
