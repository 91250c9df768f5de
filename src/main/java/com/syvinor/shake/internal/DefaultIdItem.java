package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultIdItem extends IdCodePair {

    /**
     * Both fields reach the superclass before the null check on `id` runs.
     */
    public DefaultIdItem(String id, int code) {
        super(id, code);
        Intrinsics.checkNotNullParameter(id, "id");
    }

    // Default-arguments constructor: each set bit in mask selects the default value
    public DefaultIdItem(String id, int code, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces id with "" and bit 2 replaces code with 0. For example, mask 3 gives ("",
        // 0).
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? 0 : code);
    }
}
