package com.syvinor.shake.internal;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class ToggleLiveDataKt {

    /**
     * The current value must be a non-null Boolean, or unboxing throws.
     */
    public static final void toggle(final MutableStateFlow $this$toggle) {
        Intrinsics.checkNotNullParameter($this$toggle, "<this>");

        $this$toggle.setValue(!((Boolean) $this$toggle.getValue()).booleanValue());
    }

}
