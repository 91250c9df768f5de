/*
 * Flips the Boolean held by a MutableStateFlow, so true becomes false and collectors receive the
 * new value; a null flow throws at once.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class StateFlowToggle {

    /**
     * The current value must be a non-null Boolean, or unboxing throws.
     */
    public static final void toggle(final MutableStateFlow flow) {
        Intrinsics.checkNotNullParameter(flow, "<this>");

        flow.setValue(!((Boolean) flow.getValue()).booleanValue());
    }

}
