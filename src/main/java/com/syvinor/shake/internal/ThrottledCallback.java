/*
 * Socket event listener that refreshes tickets through FetchTicketsUseCase, ignoring the first
 * event after each resetCount.
 */
package com.syvinor.shake.internal;

import io.socket.emitter.Emitter;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottledCallback implements Emitter.Listener {

    private final FetchTicketsUseCase fetchTicketsUseCase;

    /**
     * Counts events since the last reset; it keeps rising with each call, and only resetCount
     * brings it back to 0.
     */
    private int callCount;

    public ThrottledCallback(FetchTicketsUseCase fetchTicketsUseCase) {
        Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    public final void resetCount() {
        callCount = 0;
    }

    // The first call after a reset is ignored; every later one fetches the tickets.
    @Override
    public void call(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        callCount++;
        boolean shouldFetch = false;
        if (callCount > 1) {
            shouldFetch = true;
        }
        if (shouldFetch) {
            // The event arguments are ignored and the use case always runs with null; after a
            // reset, events 1, 2 and 3 produce fetches on 2 and 3 only.
            fetchTicketsUseCase.execute(null);
        }
    }

}
