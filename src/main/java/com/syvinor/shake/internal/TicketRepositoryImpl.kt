/*
 * Keeps the local TicketDao store in step with TicketApi, using TicketMapper between their models.
 * Writes land in the store, whose flows then re-emit, and the observe methods map those rows on
 * the IO dispatcher. Sending a chat message stores it under a UUID first, then posts it. On
 * success the server's message replaces that row; on failure the row is flagged failed. Read marks
 * are set locally first and then posted, with the ticket's synced flag telling syncUnsyncedTickets
 * what to retry. Most methods catch every exception and fall back to empty, zero or no result.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.NewChatRequest
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.util.UUID

internal class TicketRepositoryImpl(
    private val db: TicketDao,
    private val api: TicketApi,
    private val mapper: TicketMapper
) : TicketRepository {

    /**
     * If the server call throws, nothing is saved and the answer is an empty list.
     */
    override suspend fun fetchTickets(apiKey: String, since: Long): List<ChatNotification> =
        withContext(Dispatchers.IO) {
            try {
                // A since of 0 or less is sent as null.
                val response = api.fetchTickets(apiKey, if (since > 0) since else null)
                // A null ticket list still runs the three saves with empty lists, and each save
                // bumps the store's change counter.
                val tickets = response.tickets.orEmpty()

                val dbTickets = mapper.toDbTickets(tickets)
                val dbMessages = mapper.toDbChatMessages(tickets)
                val dbParticipants = mapper.toDbParticipants(response.participants.orEmpty())

                // Each save is its own transaction, so observers can see the tickets before their
                // messages arrive.
                db.saveTickets(dbTickets)
                db.saveParticipants(dbParticipants)
                db.saveChatMessages(dbMessages)

                // Notifications are built from the server response, not from the store.
                toNotifications(response)
            } catch (_: Exception) {
                emptyList()
            }
        }

    override suspend fun syncUnsyncedTickets(apiKey: String) {
        withContext(Dispatchers.IO) {
            try {
                // Only tickets whose earlier read mark failed carry synced = 0.
                val unsyncedTickets = db.getUnsyncedTickets()
                // syncTicketRead catches its own errors, so one failing ticket does not stop the
                // rest.
                unsyncedTickets.forEach { ticket ->
                    syncTicketRead(apiKey, ticket)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * A null or empty list both mean no tickets.
     */
    override suspend fun hasTickets(): Boolean = !db.getTickets().isNullOrEmpty()

    /**
     * Every store change re-reads all tickets and then queries each ticket's messages to set its
     * read flag.
     */
    override fun observeTickets(): Flow<List<Ticket>> = flow {
        db.observeTickets().collect { dbTickets ->
            val tickets = mapper.toTickets(dbTickets)
            tickets.forEach { ticket ->
                val messages = db.getChatMessages(ticket.id)
                // A ticket with no messages counts as read.
                ticket.read = messages.none { it.read == 0 }
            }
            emit(tickets)
        }
    }.flowOn(Dispatchers.IO)

    override fun observeChatMessages(): Flow<List<ChatMessage>> = flow {
        db.observeChatMessages().collect { dbMessages ->
            emit(mapper.toChatMessages(dbMessages))
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun resendChatMessage(apiKey: String, messageId: String) =
        withContext(Dispatchers.IO) {
            try {
                val message = db.getChatMessage(messageId)
                postChatMessage(apiKey, message)
            } catch (_: Exception) {
            }
        }

    override fun observeChatParticipants(): Flow<List<ChatParticipant>> = flow {
        db.observeChatParticipants().collect { dbParticipants ->
            emit(mapper.toChatParticipants(dbParticipants))
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun sendChatMessage(apiKey: String, ticketId: String, body: String) =
        withContext(Dispatchers.IO) {
            try {
                val participants = db.getChatParticipants()
                // Without a MOBILE_SDK participant the message is stored with an empty participant
                // id.
                val mobileSdkParticipant = participants.find { it.role == "MOBILE_SDK" }
                val participantId = mobileSdkParticipant?.id.orEmpty()

                // This random id lasts only until the server's reply replaces the row.
                val messageId = UUID.randomUUID().toString()
                // Flags follow the constructor order: failed 0, synced 0, and read 1, since the
                // sender has seen their own message.
                val message = DbChatMessage(
                    messageId,
                    body,
                    0,
                    0,
                    1,
                    ticketId,
                    TimeUtils.now(),
                    participantId,
                )
                // Must run before the save, because it rewrites message.timestamp in place.
                updateTimestamp(message)

                // The message is stored before posting so a failed post has a row to mark as
                // failed and resend later.
                db.saveChatMessage(message)
                // This runs after the save, so the last stored message can be the new one.
                updateLastRead(ticketId)

                // The first send goes through the same path as a retry.
                resendChatMessage(apiKey, messageId)
            } catch (_: Exception) {
            }
        }

    /**
     * Messages arrive oldest first, in the store's timestamp order.
     */
    override fun observeChatMessages(ticketId: String): Flow<List<ChatMessage>> = flow {
        db.observeChatMessages(ticketId).collect { dbMessages ->
            emit(mapper.toChatMessages(dbMessages))
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun markTicketReadIfNeeded(apiKey: String, ticketId: String) =
        withContext(Dispatchers.IO) {
            try {
                val ticket = db.getTicket(ticketId)
                // Only the read flags of these messages are used here.
                val messages = db.getChatMessages(ticketId)

                // The read is synced only when at least one message has read == 0.
                if (!messages.none { it.read == 0 }) {
                    syncTicketRead(apiKey, ticket)
                }
            } catch (_: Exception) {
            }
        }

    /**
     * Runs on the IO dispatcher; any exception gives 0.
     */
    override suspend fun nextSince(): Long = withContext(Dispatchers.IO) {
        try {
            // The first stored ticket is taken as the latest activity. No tickets, or any failure,
            // yields 0.
            val lastActivity = db.getTickets().firstOrNull()?.lastActivity.orEmpty()
            val lastActivityMillis = TimeUtils.toMillis(lastActivity)
            // Adding 1 ms keeps the next fetch from returning the newest ticket again. For
            // example, a last activity of 1000 ms gives 1001. A value of 0 stays 0, so
            // fetchTickets sends no since at all.
            if (lastActivityMillis == 0L) lastActivityMillis else lastActivityMillis + 1L
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * The store skips tickets that are not stored, so toTicket always receives a row; read follows
     * the same rule as in observeTickets.
     */
    override fun observeTicket(ticketId: String): Flow<Ticket> = flow {
        db.observeTicket(ticketId).collect { dbTicket ->
            val ticket = mapper.toTicket(dbTicket)
            val messages = db.getChatMessages(ticket.id)
            ticket.read = messages.none { it.read == 0 }
            emit(ticket)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Returns null when the ticket is not stored; read is left unset here, unlike in
     * observeTicket.
     */
    override suspend fun getTicket(ticketId: String): Ticket? = db.getTicket(ticketId)?.let {
        mapper.toTicket(it)
    }


    /**
     * Returns null when the report has no type or a type that is neither feedback nor crash.
     */
    override fun sendReport(shakeReport: ShakeReport) =
        shakeReport.reportType?.let { reportType ->
            when {
                // The feedback check runs first, so a type that passes both checks is sent as
                // feedback.
                ReportType.isFeedbackReport(reportType) -> api.sendFeedbackReport(shakeReport)
                // The Call is returned without running; it sends only when the caller executes or
                // enqueues it.
                ReportType.isCrashReport(reportType) -> api.sendCrashReport(shakeReport)
                else -> null
            }
        }

    /**
     * The report is read from the file before the Call is built.
     */
    override fun sendFeedbackFile(file: File) = api.sendFeedbackReport(ReportReader.read(file))

    override suspend fun clearTickets() {
        // Local rows only; the server keeps its tickets, and observers see the change.
        db.clearTickets()
    }

    override fun sendCrashFile(crashFile: File) = api.sendCrashReport(ReportReader.read(crashFile))

    override suspend fun clearChatMessages() {
        db.clearChatMessages()
    }

    override suspend fun clearChatParticipants() {
        db.clearChatParticipants()
    }

    /**
     * Unlike the other methods, this one has no catch, so a failed create or save reaches the
     * caller.
     */
    override suspend fun startChat(apiKey: String, message: String) = withContext(Dispatchers.IO) {
        // The single new ticket is wrapped in a list so the list mappers can be reused.
        val tickets = listOf(api.createTicket(apiKey, NewChatRequest(message)))
        db.saveTickets(mapper.toDbTickets(tickets))
        db.saveChatMessages(mapper.toDbChatMessages(tickets))
        // A null server id comes back as an empty string.
        tickets[0].id.orEmpty()
    }


    /*
    * --- Helpers ---
    * */
    // One notification per ticket that has an unread message
    private fun toNotifications(response: FetchTicketsResponse): List<ChatNotification> {
        // Each ticket yields at most one notification, built from its first unread message.
        // Tickets with none are dropped.
        val tickets = response.tickets ?: return emptyList()
        return tickets.map { ticket ->
            val unread = ticket.messages
                ?.firstOrNull { !it.isRead }
            unread?.let {
                ChatNotification(
                    id = ticket.id.orEmpty(),
                    title = ticket.title.orEmpty(),
                    message = it.message.orEmpty(),
                    userId = ticket.userId
                )
            }
        }.filterNotNull()
    }

    // Keeps a new message ordered after the ticket's last activity
    private fun updateTimestamp(message: DbChatMessage) {
        // When the ticket is not stored, reading lastActivity throws and the catch leaves the
        // timestamp unchanged.
        try {
            val lastActivity = db.getTicket(message.ticketId).lastActivity.orEmpty()
            val lastActivityMillis = TimeUtils.toMillis(lastActivity)
            val timestampMillis = TimeUtils.toMillis(message.timestamp.orEmpty())
            // A value of 0 on either side leaves the timestamp as it is.
            if (lastActivityMillis == 0L || timestampMillis == 0L) return
            // For example, a last activity of 5000 ms and a message stamped 4000 ms moves the
            // message to 5001 ms.
            if (lastActivityMillis > timestampMillis) {
                // The new timestamp is formatted from lastActivityMillis + 1, so the message sorts
                // after the ticket's last activity.
                message.timestamp = TimeUtils.format(lastActivityMillis + 1L)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Sets the ticket's lastRead to the timestamp of its newest stored message; a ticket with no
     * messages keeps its value.
     */
    private fun updateLastRead(ticketId: String) {
        try {
            val messages = db.getChatMessages(ticketId)
            val lastMessage = messages.lastOrNull()
            lastMessage?.let {
                db.updateLastRead(ticketId, lastMessage.timestamp)
            }
        } catch (_: Exception) {
        }
    }

    private suspend fun postChatMessage(apiKey: String, message: DbChatMessage) {
        withContext(Dispatchers.IO) {
            // Taken before the try so the catch can find the local row by the same id.
            val oldMessageId = message.id.orEmpty()
            try {
                val ticketId = message.ticketId.orEmpty()
                val body = ReplyTicketRequest(
                    ticketId = ticketId,
                    type = db.getTicket(message.ticketId).type.orEmpty(),
                    message = message.body.orEmpty()
                )
                // The server answers with the saved message, which carries its own id and
                // timestamp.
                val newMessage = api.replyTicket(apiKey, body)
                val dbChatMessage = mapper.toDbChatMessage(newMessage, ticketId)
                // The server's reply replaces the local row keyed by the generated UUID.
                db.replaceChatMessage(oldMessageId, dbChatMessage)
                // Rerun after the replacement, because the server's timestamp can differ from the
                // local one.
                updateLastRead(ticketId)
            } catch (_: Exception) {
                // The stored row is reloaded by its local id and flagged failed = 1 so it can be
                // resent.
                val failedMessage = db.getChatMessage(oldMessageId)
                failedMessage.failed = 1
                // Saving overwrites the row, so the message shows as failed until it is resent.
                db.saveChatMessage(failedMessage)
            }
        }
    }

    private suspend fun syncTicketRead(apiKey: String, ticket: DbTicket) {
        withContext(Dispatchers.IO) {
            // A null id or type is sent as an empty string.
            val ticketId = ticket.id.orEmpty()
            val ticketType = ticket.type.orEmpty()
            try {
                // The ticket is marked read locally before the API call. If the call fails, the
                // ticket is flagged unsynced so syncUnsyncedTickets retries it later.
                db.markTicketRead(ticketId)

                val body = ReadTicketRequest(
                    ticketId = ticketId,
                    type = ticketType,
                )
                api.readTicket(apiKey, body)

                // Once synced is 1, getUnsyncedTickets no longer lists the ticket.
                db.setTicketSynced(ticketId, true)
            } catch (_: Exception) {
                db.setTicketSynced(ticketId, false)
            }
        }
    }
}
