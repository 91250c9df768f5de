/*
 * Contract for ticket and chat data. One-shot reads and server calls are suspend functions, while
 * tickets, messages and participants are watched through flows. Methods that take an apiKey reach
 * the server. The clear methods remove local rows only.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File

/** The tickets and their chat: the local store kept in step with the server. */
interface TicketRepository {
    /**
     * Answers one notification for each fetched ticket that holds an unread message.
     */
    suspend fun fetchTickets(apiKey: String, since: Long): List<ChatNotification>

    suspend fun syncUnsyncedTickets(apiKey: String)

    suspend fun hasTickets(): Boolean

    fun observeTickets(): Flow<List<Ticket>>

    fun observeChatMessages(): Flow<List<ChatMessage>>

    suspend fun resendChatMessage(apiKey: String, messageId: String)

    fun observeChatParticipants(): Flow<List<ChatParticipant>>

    suspend fun sendChatMessage(apiKey: String, ticketId: String, body: String)

    fun observeChatMessages(ticketId: String): Flow<List<ChatMessage>>

    suspend fun markTicketReadIfNeeded(apiKey: String, ticketId: String)

    /**
     * Gives the since value for the next fetchTickets call; 0 means no since is sent.
     */
    suspend fun nextSince(): Long

    fun observeTicket(ticketId: String): Flow<Ticket>

    suspend fun getTicket(ticketId: String): Ticket?

    fun sendReport(shakeReport: ShakeReport): Call<ResponseBody>?

    fun sendFeedbackFile(file: File): Call<ResponseBody>

    suspend fun clearTickets()

    fun sendCrashFile(crashFile: File): Call<ResponseBody>

    suspend fun clearChatMessages()

    suspend fun clearChatParticipants()

    /** Makes a chat ticket on the server with its first message, stores it and answers its id. */
    suspend fun startChat(apiKey: String, message: String): String

    /**
     * Forwards the wrapped id to observeTicket for callers that pass Params.
     */
    fun observe(params: Params): Flow<Ticket> = observeTicket(params.ticketId)

    data class Params(val ticketId: String)
}
