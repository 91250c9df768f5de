/*
 * Adapts ChatScreenFragment's private setupUi to a Function1 for the messages observer. It
 * forwards each emitted state to relaySetupUi on the fragment it was built with.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SetupUiReference extends FunctionReferenceImpl implements Function1 {
    public SetupUiReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "setupUi", "setupUi(Lcom/syvinor/shake/internal/ui/base/components/ShakeUi;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        // The cast requires every emitted value to be a ShakeUi.
        ShakeUi state = (ShakeUi) o;
        ChatScreenFragment.relaySetupUi((ChatScreenFragment) this.receiver, state);
        // Returns Unit because a Function1 must return a value even when its target returns
        // nothing.
        return Unit.INSTANCE;
    }
}
