/*
 * Passes a value unchanged to a Kotlin one-argument function, for Java code that holds both
 * untyped.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;

/**
 * Relay of the attachment screen's observer (RelayObserver type 10).
 */
final class AttachmentFragment {

    static void invokeCallback(Function1 function, Object value) {
        function.invoke(value);
    }
}
