/*
 * Checks that a fetch from the stub server stores every ticket with its read state and returns a
 * chat notification only for the ticket with an unread support message. It also checks that the
 * next since value lies one millisecond past the newest activity, so a fetch from that point
 * returns nothing.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatDataTest {
    private val server = startSdk()
    private val repository = ServiceLocator.getTicketRepository()

    @After
    fun stop() = server.stop()

    @Test
    fun fetchStoresTheServerTicketsAndNotifiesTheUnreadOne() = runBlocking {
        val read = server.report("Login fails", "It crashes")
        val unread = server.report("Slow list", "Scrolling lags")
        server.addSupportMessage(unread, "Which device?")
        val userId = server.tickets()[0]["userId"].asString

        val notifications = repository.fetchTickets("key", 0)

        assertEquals(listOf(ChatNotification(unread, "Slow list", "Which device?", userId)), notifications)
        // Stored tickets come newest first, so the unread ticket, reported last, precedes the read
        // one.
        assertEquals(listOf(unread to false, read to true), repository.observeTickets().first().map { it.id to it.read })
        val newest = server.tickets().first { it["id"].asString == unread }["lastActivity"].asString
        // For example, a lastActivity that parses to 5000 ms gives a nextSince of 5001, so a fetch
        // from there skips that ticket's own activity.
        assertEquals(TimeUtils.toMillis(newest) + 1, repository.nextSince())
        // A fetch since then brings nothing new
        assertEquals(emptyList<ChatNotification>(), repository.fetchTickets("key", repository.nextSince()))
    }
}
