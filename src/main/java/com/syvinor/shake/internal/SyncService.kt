/*
 * runBlocking holds the calling thread until both suspending steps finish. The app id from
 * ShakeInstance is the value passed as the API key.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.runBlocking

/** Back online: sends the read marks that failed, then fetches what changed meanwhile. */
internal class SyncService(
    private val ticketRepository: TicketRepository,
    private val fetchTicketsUseCase: FetchTicketsUseCase,
) : UseCase<Unit, Unit>() {

    override fun invoke(params: Unit?) = runBlocking {
        ticketRepository.syncUnsyncedTickets(ShakeInstance.getAppId())
        fetchTicketsUseCase.fetch()
    }
}
