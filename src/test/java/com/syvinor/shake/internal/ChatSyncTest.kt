package com.syvinor.shake.internal

import com.syvinor.shake.chat.ChatNotification
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ChatSyncTest {
    private val server = startSdk()
    private val repository = ServiceLocator.getTicketRepository()

    @After
    fun stop() = server.stop()

    @Test
    fun throttledCallbackFetchesOnEveryEventButTheFirstSinceAReset() {
        val fetches = AtomicInteger()
        val counting = object : TicketRepository by repository {
            override suspend fun fetchTickets(apiKey: String, since: Long) =
                emptyList<ChatNotification>().also { fetches.incrementAndGet() }
        }
        val callback = ThrottledCallback(FetchTicketsUseCase(counting, ChatNotifier(app, ServiceLocator.getUserRepository())))
        repeat(3) { callback.call() }
        await { fetches.get() == 2 }
        callback.resetCount()
        repeat(2) { callback.call() }
        await { fetches.get() == 3 }
        Thread.sleep(200)
        assertEquals(3, fetches.get())
    }

    @Test
    fun aSocketEventFromTheServerRefreshesTheTickets() {
        val ticketId = server.report("Slow list", "Scrolling lags")
        // Each support message is pushed to the connected socket; the first may come before it connects
        await {
            server.addSupportMessage(ticketId, "Which device?")
            Thread.sleep(200)
            runBlocking { repository.observeTickets().first() }.any { it.id == ticketId && !it.read }
        }
    }
}
