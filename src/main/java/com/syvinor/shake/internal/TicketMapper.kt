/*
 * Converts between layers of models. Server tickets become stored tickets, messages and
 * participants, and stored rows become the models the screens use. Each method maps list items one
 * by one, in order. A null ticket id becomes an empty string wherever the target needs text.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.ApiParticipant
import com.syvinor.shake.internal.data.api.models.ApiTicket
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket

/** Turns the server's tickets into stored rows, and stored rows into the screens' models. */
class TicketMapper {
    fun toDbTickets(tickets: List<ApiTicket>) = tickets.map { DbTicket(it.id, it.title, it.type, it.lastActivity) }

    /**
     * Flattens every ticket's messages into one list, each tagged with its ticket's id; a null
     * message list adds nothing. Tickets with 2 and 3 messages give 5 rows.
     */
    fun toDbChatMessages(tickets: List<ApiTicket>) =
        tickets.flatMap { ticket -> ticket.messages.orEmpty().map { toDbChatMessage(it, ticket.id.orEmpty()) } }

    fun toDbParticipants(participants: List<ApiParticipant>) = participants.map { DbParticipant(it.id, it.role) }

    fun toTickets(tickets: List<DbTicket>) = tickets.map(::toTicket)

    /**
     * Only failed becomes a boolean here (1 is true); read and synced are not carried over.
     */
    fun toChatMessages(messages: List<DbChatMessage>) =
        messages.map { ChatMessage(it.id, it.body, it.timestamp, it.participantId, it.failed == 1) }

    fun toChatParticipants(participants: List<DbParticipant>) = participants.map { ChatParticipant(it.id, it.role) }

    fun toTicket(ticket: DbTicket) = Ticket(ticket.id.orEmpty(), ticket.title)

    /**
     * Server messages are stored as not failed (0) and synced (1), with read set from isRead.
     */
    fun toDbChatMessage(message: ApiChatMessage, ticketId: String) =
        DbChatMessage(message.id, message.message, 0, 1, if (message.isRead) 1 else 0, ticketId, message.timestamp, message.senderId)
}
