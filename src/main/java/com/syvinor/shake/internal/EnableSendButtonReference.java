package com.syvinor.shake.internal;

/**
 * Wraps enableSendButton as a one-argument function for the can-send observer.
 */
public final class EnableSendButtonReference extends yh.h_2 implements xh.l_2 {
    public EnableSendButtonReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "enableSendButton", "enableSendButton(Z)V");
    }

    @Override
    public final Object invoke(Object o) {
        // Unboxing throws if the LiveData emits null.
        boolean enabled = (Boolean) o;
        ChatScreenFragment.access$enableSendButton((ChatScreenFragment) this.b, enabled);
        return lh.j_2.a;
    }
}
