/*
 * Drives ShakeActivity through intents, back presses and dialogs with the SDK running against a
 * stub server. It checks which fragment stack each intent opens, and how back moves between
 * screens and when it closes Shake. It checks how closing ends the session and replaces the shared
 * report draft, how screenshot and video requests leave the activity, and what sent reports carry.
 * The screens share the AttachmentsViewModel held in ServiceLocator's store, so draft() reads the
 * same instance the fragments fill. A dismiss listener counts closes that notify the app.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ShakeDismissListener
import com.syvinor.shake.ui.ChatLauncherActivity
import com.syvinor.shake.ui.ShakeActivity
import com.syvinor.shake.ui.permissions.RequestPermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShakeActivityTest {
    private val server = startSdk()
    private var dismissals = 0

    @Before
    fun setUp() {
        // Diffs run on the calling thread, so draining the main looper is enough for lists to
        // update.
        ListDiffs.computeOnCallingThread()
        // Counts each dismissal Shake reports to the app.
        ChatScreens.getGlobalReportConfiguration().shakeDismissListener = ShakeDismissListener { dismissals++ }
    }

    @After
    fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(screen: Int? = null, ticketId: String? = null): ShakeActivity {
        val intent = Intent(app, ShakeActivity::class.java)
        // Extras are added only for non-null arguments, so open() with defaults shows what the
        // activity does when no extra is given.
        screen?.let { intent.putExtra("shakeScreen", it) }
        ticketId?.let { intent.putExtra("ticketId", it) }
        // setup() creates, starts and resumes the activity, and idle() then lets posted fragment
        // transactions finish.
        return Robolectric.buildActivity(ShakeActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The screens shown, bottom first. */
    private fun ShakeActivity.screens() = supportFragmentManager.fragments.map { it.javaClass.simpleName }

    private fun ShakeActivity.back() = onBackPressed().also { idle() }

    /**
     * Only positions with a bound view holder are included, because mapNotNull skips the rest.
     */
    private fun ShakeActivity.rows() = findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!.let { list ->
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Gives null when the view has no such TextView.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** The session's report draft, from the store that the screens share. */
    private fun draft() = ViewModelProvider(ServiceLocator.getViewModelStoreOwner()!!,
        ViewModelFactories.attachmentsViewModelFactory(ShakeReport()))[AttachmentsViewModel::class.java]

    @Test
    fun theIntentOpensTheScreenAskedFor() {
        // No extra and 0 both open home, and 1 opens the new ticket. 99 opens NewChatFragment as
        // the only screen.
        assertEquals(listOf("HomeFragment"), open().screens())
        assertEquals(listOf("HomeFragment"), open(0).screens())
        assertEquals(listOf("NewTicketFragment"), open(1).screens())
        assertEquals(listOf("NewChatFragment"), open(99).screens())
        // Screen 3 opens a chat. A given ticket id is passed through, and a missing one arrives as
        // the empty string.
        for ((given, shown) in listOf("7" to "7", null to "")) {
            val chat = open(3, given).supportFragmentManager.fragments.single() as ChatScreenFragment
            assertEquals(shown, chat.requireArguments().getString("ticketId"))
        }
        // Screen 2 finishes at once and leaves Shake marked as not visible.
        assertTrue(open(2).isFinishing)
        assertFalse(ChatScreens.isShakeVisible())
    }

    @Test
    fun backGoesHomeAndHomeClosesShake() {
        val shake = open()
        shake.showNewTicket()
        idle()
        val draft = draft()
        ServiceLocator.getSessionController()!!.title = "Draft"
        assertEquals(listOf("HomeFragment", "NewTicketFragment"), shake.screens())
        // Leaving the new ticket ends its session
        shake.back()
        assertEquals(listOf("HomeFragment"), shake.screens())
        assertNull(ServiceLocator.getSessionController()!!.title)
        assertNotSame(draft, draft())
        // A lone new ticket, chat or new chat goes home
        for (lone in listOf(open(1), open(3, "1"), open(99))) {
            // Each lone screen is replaced by home instead of finishing the activity.
            lone.back()
            assertEquals(listOf("HomeFragment"), lone.screens())
            assertFalse(lone.isFinishing)
        }
        ServiceLocator.getSessionController()!!.title = "Draft"
        // Back on home finishes Shake, notifies the dismiss listener once, and clears the session.
        shake.back()
        assertTrue(shake.isFinishing)
        assertEquals(1, dismissals)
        assertNull(ServiceLocator.getSessionController()!!.title)

        val sent = open(1)
        assertTrue(ChatScreens.isShakeVisible())
        val sentDraft = draft()
        // closeWithDismiss ends Shake the same way, and also replaces the draft and clears the
        // visible flag.
        sent.closeWithDismiss()
        assertTrue(sent.isFinishing)
        assertEquals(2, dismissals)
        assertNotSame(sentDraft, draft())
        assertFalse(ChatScreens.isShakeVisible())
    }

    @Test
    fun grabScreenshotAndRecordVideoLeaveShake() {
        // These flags are static state, so they are reset in case an earlier test left them set.
        ChatScreens.setScreenshotRequested(false)
        ChatScreens.setVideoRecordingRequested(false)
        // Item 0 of the attachment dialog requests a screenshot and item 1 a video, and each
        // finishes the activity.
        for (item in 0..1) {
            val shake = open(1)
            draft().showAttachmentsDialog.value = true
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
            assertTrue(shake.isFinishing)
            // Shake opening again cleared the flag of the grab
            assertEquals(item == 0, ChatScreens.isScreenshotRequested())
            assertEquals(item == 1, ChatScreens.isVideoRecordingRequested())
        }
        // The next activity started through the application is the permission request screen.
        assertEquals(RequestPermissionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aGrabbedScreenshotJoinsTheDraftWhenTheOpenerOpensShakeAgainAndChatTapsWorkAfterwards() {
        // A plain resumed Activity is set up first, so an app screen other than Shake is in the
        // foreground.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Asks the opener to start Shake, then builds the ShakeActivity from the intent it started
        // through the application.
        fun openNewTicket() = ShakeReportOpener(app).openNewTicket().let {
            Robolectric.buildActivity(ShakeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { idle() }
        }
        openNewTicket()
        draft().setTitle("Cart")
        draft().setDescription("It forgets its items")
        draft().showAttachmentsDialog.value = true
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertTrue(ChatScreens.isScreenshotRequested())

        val shake = openNewTicket()
        // Opening again consumed the screenshot request.
        assertFalse(ChatScreens.isScreenshotRequested())
        // The form opening again adds no capture twice
        shake.showNewTicket()
        idle()
        // The draft still has two attachments after the form opens again, and the title typed
        // earlier is shown.
        assertEquals(2, draft().attachments.size)
        assertEquals("Cart", shake.rows()[1].findViewById<TextView>(R.id.shake_sdk_input_edit_text)!!.text.toString())
        shake.findViewById<View>(R.id.shake_sdk_submit_button)!!.performClick()
        // Polls until the report reaches the server.
        await { server.reports().isNotEmpty() }
        val sent = server.reports().values.single()
        // Both the report's screenshot and its one remote file were uploaded as JPEG files.
        assertTrue(sent["remoteScreenshot"].asString.endsWith(".jpeg"))
        assertTrue(sent["remoteFiles"].asJsonArray.single().asJsonObject["url"].asString.endsWith(".jpeg"))

        // A chat notification tap carries a ticket id and the current user's id. The launcher
        // forwards it to Shake with screen 3, the chat.
        val tap = Intent().putExtra("ticket_id", "1").putExtra("user_id", ServiceLocator.getUserRepository()!!.user!!.userId)
        val launcher = Robolectric.buildActivity(ChatLauncherActivity::class.java, tap).create().get()
        // The default of 0 makes a missing extra fail the check.
        assertEquals(3, shadowOf(launcher).nextStartedActivity.getIntExtra("shakeScreen", 0))
    }

    @Test
    fun aNewTicketFromHomeSendsAReportOfTheApp() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val shake = open()
        // Home's rows come with the ticket store's first list
        await { shake.rows().firstOrNull()?.text(R.id.shake_sdk_user_actions_content) == "New ticket" }
        // Row 0 is the New ticket action.
        shake.rows()[0].performClick()
        idle()
        draft().setDescription("It forgets its items")
        shake.findViewById<View>(R.id.shake_sdk_submit_button)!!.performClick()
        await { server.reports().isNotEmpty() }
        val sent = server.reports().values.single()
        // The assertion message names the device fact that is blank.
        for (fact in listOf("deviceModel", "osVersion", "timestamp")) assertTrue(fact, sent[fact].asString.isNotBlank())
        assertEquals("MANUAL", sent["reportType"].asString)
        // The activity history names the plain Activity opened earlier by its simple class name.
        val screens = sent["activityHistory"].asJsonObject["activityEvents"].asJsonArray.map { it.asJsonObject["activity"].asString }
        assertTrue(screens.toString(), "Activity" in screens)
    }

    @Test
    fun homeListsTheTicketsAndOpensTheirChat() {
        server.report("Crash on start", "It closes")
        // The second ticket gets a support message, which marks it unread.
        val unread = server.report("Slow list", "Scrolling lags").also { server.addSupportMessage(it, "Which device?") }
        val shake = open()
        fun row(title: String) = shake.rows().find { it.text(R.id.shake_sdk_ticket_title) == title }
        fun View.unread() = findViewById<View>(R.id.shake_sdk_ticket_unread)!!.isShown
        // Waits until both ticket rows are shown and the unread one carries its marker.
        await { row("Slow list")?.unread() == true && row("Crash on start") != null }
        assertEquals("Which device?", row("Slow list")!!.text(R.id.shake_sdk_ticket_subtitle))
        assertFalse(row("Crash on start")!!.unread())
        // The first two rows are the actions, and the tickets follow them.
        assertEquals(listOf("New ticket", "New chat"), shake.rows().take(2).map { it.text(R.id.shake_sdk_user_actions_content) })

        row("Slow list")!!.performClick()
        idle()
        assertEquals(listOf("HomeFragment", "ChatScreenFragment"), shake.screens())
        // The chat opens over home with the ticket id that the server returned.
        assertEquals(unread, shake.supportFragmentManager.fragments.last().requireArguments().getString("ticketId"))
    }
}
