/*
 * Each class wraps one chat step behind a Params value, so a caller builds the step once and then
 * passes only a ticket or message id.
 */
package com.syvinor.shake.internal

// The chat screen's steps, each over the ticket repository with the app's API key.

internal class TicketSyncer(private val fetchTicketsUseCase: FetchTicketsUseCase) {
    /**
     * Passing the ticket id as exceptTicketId keeps FetchTicketsUseCase from notifying messages of
     * the chat being opened.
     */
    suspend fun sync(params: Params) = fetchTicketsUseCase.fetch(params.ticketId)

    data class Params(val ticketId: String)
}

class MessagesRepository(private val repository: TicketRepository) {
    fun observe(params: Params) = repository.observeChatMessages(params.ticketId)

    data class Params(val ticketId: String)
}

/**
 * Not keyed by ticket: it observes the chat participants for the whole repository.
 */
class ParticipantsRepository(private val repository: TicketRepository) {
    fun observe() = repository.observeChatParticipants()
}

class MessageSender(private val repository: TicketRepository, private val sendingStateSource: SendingStateSource) {
    /**
     * The repository send runs inside sendingStateSource.whileSending for this ticket, and send
     * returns whatever whileSending returns.
     */
    suspend fun send(params: Params) = sendingStateSource.whileSending(params.ticketId) {
        repository.sendChatMessage(ShakeInstance.getAppId(), params.ticketId, params.content)
    }

    data class Params(val ticketId: String, val content: String)
}

/** Resends a message that the server refused. */
class CommentSender(private val repository: TicketRepository) {
    suspend fun send(params: Params) = repository.resendChatMessage(ShakeInstance.getAppId(), params.messageId)

    data class Params(val messageId: String)
}

class TicketMarker(private val repository: TicketRepository) {
    suspend fun mark(params: Params) = repository.markTicketReadIfNeeded(ShakeInstance.getAppId(), params.ticketId)

    data class Params(val ticketId: String)
}
