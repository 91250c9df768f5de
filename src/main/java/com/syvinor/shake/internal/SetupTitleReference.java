/*
 * Adapts ChatScreenFragment's private setupTitle to a Function1 for the ticket observer. invoke
 * casts the value to Ticket and calls relaySetupTitle on the receiver fragment.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SetupTitleReference extends FunctionReferenceImpl implements Function1 {
    public SetupTitleReference(Object obj) {
        // The name and signature strings are metadata for the reference; invoke does not use them.
        super(1, obj, ChatScreenFragment.class, "setupTitle", "setupTitle(Lcom/syvinor/shake/internal/domain/models/Ticket;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        Ticket ticket = (Ticket) o;
        ChatScreenFragment.relaySetupTitle((ChatScreenFragment) this.receiver, ticket);
        return Unit.INSTANCE;
    }
}
