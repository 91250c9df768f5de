/*
 * Seeds the stub backend with one answered ticket, brings up the host screen, then opens Shake
 * through ExampleApp.open and lets real and looper time pass before reading the result. The
 * Robolectric config makes ExampleApp the application, so its onCreate has already started the
 * server and the SDK. Text output comes from a depth-first walk of the window's views, and the
 * image from drawing the decor view into a bitmap, which needs native graphics mode to hold real
 * pixels.
 */
package com.syvinor.shake.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.syvinor.shake.ui.ShakeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Runs the example host under Robolectric: opens Shake on the screen that -Dscreen names (home,
 * new-ticket, chat with -DticketId, new-chat), prints its visible texts and writes
 * target/example-<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {
    @Test
    fun run() {
        // The cast holds because the config names ExampleApp as the application class.
        val app = RuntimeEnvironment.getApplication() as ExampleApp
        // The backend holds ticket 1, which support has answered
        app.server.addSupportMessage(app.server.addReport(JsonObject().apply {
            addProperty("title", "The cart forgets its items")
            addProperty("description", "After a restart the cart is empty.")
        }), "Thanks, we are looking into it.")
        // The host activity is created and resumed first, so it is already on screen when Shake
        // opens.
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val screen = System.getProperty("screen", "home")
        // Unknown names fall back to home; for example -Dscreen=chat -DticketId=1 calls open(3,
        // "1").
        app.open(when (screen) {
            "new-ticket" -> 1
            "chat" -> 3
            "new-chat" -> 99
            else -> 0
        }, System.getProperty("ticketId"))
        // The intent is the next started one recorded by the shadow application, so Shake is built
        // with the extras that open() put on it.
        val shake = Robolectric.buildActivity(ShakeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Time for the calls to the server
        repeat(30) {
            // Thirty rounds give about three seconds: the sleep lets server and background threads
            // run in real time, and idleFor advances the paused main looper by 100 ms so the
            // callbacks they post are run.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val window = shake.window.decorView
        printTexts(window)
        // createBitmap rejects a zero width or height, so this needs the window to have been laid
        // out.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The path is relative to the working directory, and its target directory must already
        // exist; PNG is lossless, so the quality of 100 has no effect.
        File("target/example-$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Visits views depth-first in child order; isShown also checks every ancestor, so text inside
     * a hidden parent is skipped.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
