/*
 * Starts the Shake activity, named by its class string, with a screen number and an optional
 * ticket id as extras. openNewTicket first collects a report with screenshot and recording paths
 * and stores it in the session controller, then opens screen 1; openChat opens screen 3 for a
 * ticket.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.runBlocking

/** Opens the Shake screen host on a ticket's chat, or on a new ticket about the app as it is now. */
class ShakeReportOpener(private val context: Context) {
    fun openChat(ticketId: String) = open(3, ticketId)

    /** The new ticket starts from a report of the app, with a screenshot of its screen. */
    fun openNewTicket() {
        // Blocks the calling thread until the report is collected; the !! calls throw
        // NullPointerException before start.
        val result = runBlocking {
            ShakeReportCollector(ServiceLocator.activityStack, ScreenshotCapture(FilesProvider(context), ScreenshotObfuscator()),
                ServiceLocator.getScreenRecordingManager()!!, ShakeReportBuilder(context)).collectReport()
        }
        // The report must be non-null. Its local paths are set before it replaces any draft in the
        // session controller.
        ServiceLocator.getSessionController()!!.shakeReport = result.report!!.apply {
            localScreenshot = result.screenshotPath
            localVideo = result.recordingPath
        }
        open(1, null)
    }

    private fun open(screen: Int, ticketId: String?) {
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        context.startActivity(
            Intent().setClassName(context, "com.syvinor.shake.ui.ShakeActivity")
                .putExtra("shakeScreen", screen)
                .putExtra("ticketId", ticketId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
