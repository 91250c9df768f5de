package com.syvinor.shake.example

import android.app.Application
import android.content.Intent
import com.syvinor.shake.internal.ActivityStack
import com.syvinor.shake.internal.FilesProvider
import com.syvinor.shake.internal.ScreenshotCapture
import com.syvinor.shake.internal.ScreenshotObfuscator
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.ShakeInstance
import com.syvinor.shake.internal.ShakeReportBuilder
import com.syvinor.shake.internal.ShakeReportCollector
import com.syvinor.shake.stub.StubServer
import com.syvinor.shake.ui.ShakeActivity
import kotlinx.coroutines.runBlocking

/** The example host app: starts the SDK against the backend stand-in on this machine and opens Shake. */
class ExampleApp : Application() {
    private val screens = ActivityStack()
    lateinit var server: StubServer

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(screens)
        server = StubServer.start(0)
        ShakeInstance.start(this, "example-api-key", server.baseUrl())
    }

    /**
     * Opens Shake on a screen: 0 home, 1 new ticket, 3 the chat of ticketId, 99 a new chat. A new
     * ticket starts from a report of the app as it is now, with a screenshot of its screen.
     */
    fun open(screen: Int, ticketId: String?) {
        if (screen == 1) {
            val result = runBlocking {
                ShakeReportCollector(screens, ScreenshotCapture(FilesProvider(this@ExampleApp), ScreenshotObfuscator()),
                    ServiceLocator.getScreenRecordingManager()!!, ShakeReportBuilder(this@ExampleApp)).collectReport()
            }
            ServiceLocator.getSessionController()!!.shakeReport = result.report!!.apply {
                localScreenshot = result.screenshotPath
                localVideo = result.recordingPath
            }
        }
        startActivity(Intent(this, ShakeActivity::class.java).putExtra("shakeScreen", screen)
            .putExtra("ticketId", ticketId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
