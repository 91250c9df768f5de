package com.syvinor.shake.internal;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * An observer that passes each value to its function; type only told apart the cases of the class
 * that the build merged the observers into.
 */
public class bb_2 implements Observer {
    private final Function1 target;

    public bb_2(Function1 target, int type) {
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        target.invoke(value);
    }
}
