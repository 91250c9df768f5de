package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;

/**
 * As bb_2.
 */
public final class ab_2 extends bb_2 {
    public ab_2(Function1 target, int type) {
        super(target, type);
    }
}
