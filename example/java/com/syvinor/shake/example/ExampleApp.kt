/*
 * Starts the stub backend when the process starts and points the SDK at its base URL, so both
 * exist before any activity runs; open() is the one way into Shake's screens, and ExampleRun reads
 * server to seed data.
 */
package com.syvinor.shake.example

import android.app.Application
import android.content.Intent
import com.syvinor.shake.internal.ShakeInstance
import com.syvinor.shake.internal.ShakeReportOpener
import com.syvinor.shake.stub.StubServer
import com.syvinor.shake.ui.ShakeActivity

/** The example host app: starts the SDK against the backend stand-in on this machine and opens Shake. */
class ExampleApp : Application() {
    lateinit var server: StubServer

    override fun onCreate() {
        super.onCreate()
        server = StubServer.start(0)
        // The server is started first because the SDK is given its base URL.
        ShakeInstance.start(this, "example-api-key", server.baseUrl())
    }

    /**
     * Opens Shake on a screen: 0 home, 1 new ticket, 3 the chat of ticketId, 99 a new chat. A new
     * ticket starts from a report of the app as it is now, with a screenshot of its screen.
     */
    fun open(screen: Int, ticketId: String?) {
        // Screen 1 goes through ShakeReportOpener instead of the intent below, so any ticketId is
        // ignored.
        if (screen == 1) return ShakeReportOpener(this).openNewTicket()
        // Starting an activity from the application context, which is not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK; the extras carry the screen number and the possibly null ticket
        // id.
        startActivity(Intent(this, ShakeActivity::class.java).putExtra("shakeScreen", screen)
            .putExtra("ticketId", ticketId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
