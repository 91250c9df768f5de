package com.syvinor.shake.internal

import androidx.lifecycle.ViewModelProvider

/** Each screen's view-model factory, with its dependencies from the ServiceLocator. */
object ViewModelFactories {
    /** The chat screen's, for its ticket. */
    fun create(ticketId: String): ViewModelProvider.Factory {
        val repository = ServiceLocator.getTicketRepository()
        val sendingStateSource = ServiceLocator.getSendingStateSource()
        val fetchTicketsUseCase = ServiceLocator.getFetchTicketsUseCase()
        return TicketChatViewModelFactory(
            ChatScreens.getApplication(), ticketId, ChatMessageMapper(), MessageItemMapper(), repository,
            repository?.let(::MessagesRepository), repository?.let(::ParticipantsRepository), sendingStateSource,
            fetchTicketsUseCase?.let(::TicketSyncer), repository?.let { MessageSender(it, sendingStateSource) },
            repository?.let(::CommentSender), repository?.let(::TicketMarker), fetchTicketsUseCase,
        )
    }
}
