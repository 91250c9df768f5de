/*
 * Request and response bodies of the ticket and chat calls. Response fields are nullable, so
 * callers must handle any of them being absent; the request classes require all their values.
 */
package com.syvinor.shake.internal.data.api.models

/** The server's tickets changed since the asked time, newest first, and the chat participants. */
data class FetchTicketsResponse(val tickets: List<ApiTicket>?, val participants: List<ApiParticipant>?)

/**
 * messages carries the ticket's chat messages inline, so one fetch returns tickets together with
 * their conversations.
 */
data class ApiTicket(
    val id: String?,
    val title: String?,
    val type: String?,
    val userId: String?,
    val lastActivity: String?,
    val messages: List<ApiChatMessage>?,
)

data class ApiChatMessage(
    val id: String?,
    val message: String?,
    val isRead: Boolean,
    val timestamp: String?,
    val senderId: String?,
)

data class ApiParticipant(val id: String?, val role: String?)

data class ReadTicketRequest(val ticketId: String, val type: String)

data class ReplyTicketRequest(val ticketId: String, val type: String, val message: String)

/** The first message of a new chat. */
data class NewChatRequest(val message: String)
