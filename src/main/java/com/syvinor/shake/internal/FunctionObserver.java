/*
 * Adapts a Kotlin Function1 to a LiveData Observer, passing each emitted value, null included,
 * straight to the function. Both types are raw, so values reach the function unchecked.
 */
package com.syvinor.shake.internal;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * An observer that passes each value to its function.
 */
public final class FunctionObserver implements Observer {
    private final Function1 target;

    public FunctionObserver(Function1 target) {
        this.target = target;
    }

    /**
     * type is not read.
     */
    public FunctionObserver(Function1 target, int type) {
        this(target);
    }

    @Override
    public void onChanged(Object value) {
        target.invoke(value);
    }
}
