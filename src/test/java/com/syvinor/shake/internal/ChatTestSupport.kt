/*
 * Shared helpers for the chat tests: the Robolectric application, a polling wait, SDK start-up
 * against a fresh stub server, and extensions that add a report and read a ticket's messages.
 * ChatHost is the activity the chat fragments attach to. It implements every screen callback and
 * keeps only the chat ids it is asked to show.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.stub.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app get() = RuntimeEnvironment.getApplication()!!

/** Runs the main looper until the condition holds. */
fun await(condition: () -> Boolean) {
    // Fails after 10 seconds. Each pass runs all due main-looper work, then sleeps 10 ms so that
    // background threads can progress.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The stub server and the SDK started against it, with its user fetched. */
fun startSdk(): StubServer {
    // Port 0 lets the server pick a free port.
    val server = StubServer.start(0)
    ShakeInstance.start(app, "key", server.baseUrl())
    // Tests that read the user's id or post notifications for it rely on this wait.
    await { ServiceLocator.getUserRepository().user != null }
    return server
}

/**
 * Returns whatever addReport returns, which the tests use as the new ticket's id.
 */
fun StubServer.report(title: String, description: String) =
    addReport(JsonObject().apply { addProperty("title", title); addProperty("description", description) })

/** The ticket's messages on the server, oldest first. */
fun StubServer.messages(ticketId: String) =
    tickets().first { it["id"].asString == ticketId }.getAsJsonArray("messages").map { it.asJsonObject }.reversed()

/** A Shake screen host that records the chats it is asked to show. */
class ChatHost : AppCompatActivity(), ShakeScreenCallbacks {
    // Ticket ids, in the order showChat received them.
    val chats = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so it is in place before any view is inflated.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }

    override fun showChat(ticketId: String) {
        chats += ticketId
    }

    override fun showHome() {}
    override fun showHistoryDetail(titleRes: Int, rows: ArrayList<*>) {}
    override fun showNewTicket() {}
    override fun showActivityHistory() {}
    override fun showNewChat() {}
    override fun showTicketMark(attachment: Attachment) {}
    override fun showInspect() {}
    override fun onGrabScreenshot() {}
    override fun onRecordVideo() {}
    override fun onBackRequested() {}
    override fun closeShake() {}
    override fun closeWithDismiss() {}
}
