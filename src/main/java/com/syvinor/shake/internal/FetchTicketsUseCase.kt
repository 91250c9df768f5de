/*
 * fetch is the suspend path, which TicketSyncer calls with a ticket to skip; invoke is the
 * blocking path for plain UseCase callers.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.runBlocking

/** Fetches the tickets changed since the last fetch into the store and notifies their unread messages. */
internal class FetchTicketsUseCase(
    private val ticketRepository: TicketRepository,
    private val chatNotifier: ChatNotifier,
) : UseCase<Unit, Unit>() {

    /**
     * runBlocking holds the calling thread until the fetch ends, and no ticket is excluded.
     */
    override fun invoke(params: Unit?) = runBlocking { fetch() }

    /** A message of exceptTicketId, whose chat is being opened, is not notified. */
    suspend fun fetch(exceptTicketId: String? = null) {
        ticketRepository.fetchTickets(ShakeInstance.getAppId(), ticketRepository.nextSince())
            .filter { it.id != exceptTicketId }
            .forEach { chatNotifier.showChatNotification(ChatNotifier.Params(it)) }
    }
}
