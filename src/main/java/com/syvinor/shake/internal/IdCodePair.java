/*
 * Immutable pair of a non-null string id and an int code.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class IdCodePair {

    private final String id;

    private final int code;

    public IdCodePair(String id, int code) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.code = code;
    }

    public IdCodePair(String id, int code, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask gives id "" and bit 2 gives code -1, so mask 3 yields ("", -1).
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? -1 : code);
    }

    public final String getId() {
        return id;
    }

    public final int getCode() {
        return code;
    }

}
