/*
 * Hands a value straight to a one-argument callback and drops the callback's result.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;

/**
 * Relay of the ticket list's observer (RelayObserver type 9).
 */
final class TicketListFragment {

    static void invokeCallback(Function1 function, Object value) {
        function.invoke(value);
    }
}
