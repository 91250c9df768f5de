package com.syvinor.shake.internal;

import kotlin.jvm.internal.Intrinsics;

public abstract class ToggleLiveDataKt {

    /**
     * The current value must be a non-null Boolean, or unboxing throws.
     */
    public static final void toggle(final ji.k_2 $this$toggle) {
        Intrinsics.checkNotNullParameter($this$toggle, "<this>");

        $this$toggle.setValue(!((Boolean) $this$toggle.getValue()).booleanValue());
    }

}
