/*
 * Four static relays that each call function.invoke with the value unchanged, nulls included. They
 * differ only in name, so RelayObserver's type number is what tells them apart.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.functions.Function1;

/**
 * Relays of the report screen's observers (RelayObserver types 4 to 7): each hands the
 * observed value to its function.
 */
final class ReportFragment {

    static void invokeStateCallback(Function1 function, Object value) {
        function.invoke(value);
    }

    static void invokeTitleCallback(Function1 function, Object value) {
        function.invoke(value);
    }

    static void invokeListCallback(Function1 function, Object value) {
        function.invoke(value);
    }

    static void invokeSelectionCallback(Function1 function, Object value) {
        function.invoke(value);
    }
}
