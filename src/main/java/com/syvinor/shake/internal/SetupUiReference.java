package com.syvinor.shake.internal;

/**
 * Wraps setupUi as a one-argument function for the messages observer.
 */
public final class SetupUiReference extends yh.h_2 implements xh.l_2 {
    public SetupUiReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "setupUi", "setupUi(Lcom/syvinor/shake/internal/ui/base/components/ShakeUi;)V");
    }

    @Override
    public final Object invoke(Object o) {
        // The cast requires every emitted value to be a ShakeUi.
        ShakeUi state = (ShakeUi) o;
        ChatScreenFragment.access$setupUi((ChatScreenFragment) this.b, state);
        return lh.j_2.a;
    }
}
