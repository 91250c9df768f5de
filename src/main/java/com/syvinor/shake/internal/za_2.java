package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;

/**
 * As bb_2.
 */
public final class za_2 extends bb_2 {
    public za_2(int type, Function1 target) {
        super(target, type);
    }
}
