/*
 * Builds a TicketChatViewModel for a single ticket. The constructor captures the Application, the
 * ticket id and the mappers, repositories, senders and use cases it needs. create then hands those
 * same references to each new view model. ViewModelProvider calls create with the requested class,
 * which is checked before anything is constructed, so every successful call yields a fresh view
 * model sharing one set of collaborators.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class TicketChatViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    /**
     * Passed unchanged into every view model this factory creates, so all of them work on the same
     * ticket id.
     */
    private final String ticketId;
    private final ChatMessageMapper chatMessageMapper;
    private final MessageItemMapper messageItemMapper;
    private final TicketRepository ticketRepository;
    private final MessagesRepository messagesRepository;
    private final ParticipantsRepository participantsRepository;
    private final SendingStateSource sendingStateSource;
    private final TicketSyncer ticketSyncer;
    private final MessageSender messageSender;
    private final CommentSender commentSender;
    private final TicketMarker ticketMarker;
    private final FetchTicketsUseCase fetchTicketsUseCase;

    public TicketChatViewModelFactory(Application application, String ticketId, ChatMessageMapper chatMessageMapper, MessageItemMapper messageItemMapper, TicketRepository ticketRepository, MessagesRepository messagesRepository, ParticipantsRepository participantsRepository, SendingStateSource sendingStateSource, TicketSyncer ticketSyncer, MessageSender messageSender, CommentSender commentSender, TicketMarker ticketMarker, FetchTicketsUseCase fetchTicketsUseCase) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        // Only application and ticketId are passed through checkNotNullParameter. The remaining dependencies
        // are stored exactly as given.
        this.application = application;
        this.ticketId = ticketId;
        this.chatMessageMapper = chatMessageMapper;
        this.messageItemMapper = messageItemMapper;
        this.ticketRepository = ticketRepository;
        this.messagesRepository = messagesRepository;
        this.participantsRepository = participantsRepository;
        this.sendingStateSource = sendingStateSource;
        this.ticketSyncer = ticketSyncer;
        this.messageSender = messageSender;
        this.commentSender = commentSender;
        this.ticketMarker = ticketMarker;
        this.fetchTicketsUseCase = fetchTicketsUseCase;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // A null class fails here, before the assignability test runs.
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // The test asks whether a TicketChatViewModel could be stored in the requested type, so
        // the requested class may be TicketChatViewModel itself or any supertype. For example,
        // ViewModel.class passes, while an unrelated ViewModel subclass throws.
        if (!modelClass.isAssignableFrom(TicketChatViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // Arguments follow the constructor order of TicketChatViewModel, so adding or reordering a
        // field means updating this call to match.
        return new TicketChatViewModel(this.application, this.ticketId, this.chatMessageMapper, this.messageItemMapper, this.ticketRepository, this.messagesRepository, this.participantsRepository, this.sendingStateSource, this.ticketSyncer, this.messageSender, this.commentSender, this.ticketMarker, this.fetchTicketsUseCase);
    }
}
