package com.syvinor.shake.internal;

public final class ThrottledCallback implements bh.a_2.a_3 {

    private final FetchTicketsUseCase fetchTicketsUseCase;

    private int callCount;

    public ThrottledCallback(FetchTicketsUseCase fetchTicketsUseCase) {
        yh.i_2.f(fetchTicketsUseCase, "fetchTicketsUseCase");
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    public final void resetCount() {
        callCount = 0;
    }

    // The first call after a reset is ignored; every later one fetches the tickets.
    @Override
    public void call(Object... args) {
        yh.i_2.f(args, "args");
        // The count is not capped, so it keeps growing; past Integer.MAX_VALUE calls it wraps
        // negative and fetching stops until resetCount.
        callCount++;
        boolean shouldFetch = false;
        if (callCount > 1) {
            shouldFetch = true;
        }
        if (shouldFetch) {
            UseCase.executeDefault(fetchTicketsUseCase, null, 1, null);
        }
    }

}
