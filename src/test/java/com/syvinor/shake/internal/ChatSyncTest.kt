/*
 * Tests the three ways chat tickets get refreshed: a throttled callback around the fetch use case,
 * socket pushes from the stub server, and a connectivity receiver. Each test shows a refresh
 * either by counting fetches or by reading the first value of the repository's ticket flow.
 */
package com.syvinor.shake.internal

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import com.syvinor.shake.chat.ChatNotification
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        // Delegates everything to the real repository except fetchTickets, which only counts its
        // calls and returns no notifications.
        val counting = object : TicketRepository by repository {
            override suspend fun fetchTickets(apiKey: String, since: Long) =
                emptyList<ChatNotification>().also { fetches.incrementAndGet() }
        }
        val callback = ThrottledCallback(FetchTicketsUseCase(counting, ChatNotifier(app, ServiceLocator.getUserRepository())))
        // Three calls give two fetches, because the first call after creation or a reset fetches
        // nothing.
        repeat(3) { callback.call() }
        await { fetches.get() == 2 }
        callback.resetCount()
        // After resetCount, two calls add one fetch, again skipping the first.
        repeat(2) { callback.call() }
        await { fetches.get() == 3 }
        // The pause shows that no late fetch arrives after the await.
        Thread.sleep(200)
        assertEquals(3, fetches.get())
    }

    @Test
    fun aSocketEventFromTheServerRefreshesTheTickets() {
        val ticketId = server.report("Slow list", "Scrolling lags")
        // Each support message is pushed to the connected socket; the first may come before it connects
        await {
            // A new message is added on every try until the stored ticket turns unread. The 200 ms
            // pause gives the push and the refresh time to land.
            server.addSupportMessage(ticketId, "Which device?")
            Thread.sleep(200)
            runBlocking { repository.observeTickets().first() }.any { it.id == ticketId && !it.read }
        }
    }

    @Test
    fun connectivityReceiverSyncsOnceWhenTheDeviceComesBackOnlineAndNotOnTheStickyBroadcast() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        fun stored() = runBlocking { repository.observeTickets().first() }.map { it.id }
        val first = server.report("Slow list", "Scrolling lags")

        // Offline is stored as a sticky broadcast before the receiver exists, and the network is
        // then restored.
        connectivity.setActiveNetworkInfo(null)
        app.sendStickyBroadcast(change)
        shadowOf(Looper.getMainLooper()).idle()
        connectivity.setActiveNetworkInfo(online)
        // A receiver registered now gets the sticky broadcast first, which starts no sync
        app.registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        // Nothing is stored: the sticky delivery on registration started no sync, even though the
        // device is now online.
        assertEquals(emptyList<String>(), stored())

        // A fresh broadcast while online syncs the first ticket.
        app.sendBroadcast(change)
        await { stored() == listOf(first) }
        val second = server.report("Crash on login", "It closes")
        // A second online broadcast, with no offline one in between, does not sync again. The
        // second ticket exists on the server but is not stored.
        app.sendBroadcast(change)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertEquals(listOf(first), stored())
        assertEquals(second, server.tickets().last()["id"].asString)
    }
}
