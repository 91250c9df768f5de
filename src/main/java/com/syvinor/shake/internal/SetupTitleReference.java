package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

/**
 * Wraps setupTitle as a one-argument function for the ticket observer.
 */
public final class SetupTitleReference extends yh.h_2 implements xh.l_2 {
    public SetupTitleReference(Object obj) {
        super(1, obj, ChatScreenFragment.class, "setupTitle", "setupTitle(Lcom/syvinor/shake/internal/domain/models/Ticket;)V");
    }

    @Override
    public final Object invoke(Object o) {
        // The cast expects a Ticket, and setupTitle dereferences it, so null fails there.
        Ticket ticket = (Ticket) o;
        ChatScreenFragment.access$setupTitle((ChatScreenFragment) this.b, ticket);
        return lh.j_2.a;
    }
}
