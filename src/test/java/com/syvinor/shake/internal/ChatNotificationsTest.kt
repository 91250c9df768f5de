/*
 * Tests the chat notifier against a stub server and Robolectric's notification manager. Each
 * ticket's notification carries a MessagingStyle, so the tests read the active notifications back
 * as styles and compare their message texts. The cases cover appending to one ticket's
 * notification while keeping the last 25 messages, fetches that add support messages, the cases
 * that must post nothing, and the content and reply actions of a posted notification.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat.MessagingStyle
import androidx.core.os.bundleOf
import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.ui.ChatLauncherActivity
import io.socket.client.Socket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChatNotificationsTest {
    private val server = startSdk()
    private val users = ServiceLocator.getUserRepository()
    private val userId = users.user.userId
    private val notifier = ChatNotifier(app, users)
    private val manager = app.getSystemService(NotificationManager::class.java)!!

    @After
    fun stop() = server.stop()

    /**
     * The recipient defaults to the started user's id. Passing another id or null changes whom the
     * notification is addressed to.
     */
    private fun params(ticketId: String, message: String, recipient: String? = userId) =
        ChatNotifier.Params(ChatNotification(ticketId, "Slow list", message, recipient))

    /**
     * The !! fails the test at once if an active notification carries no MessagingStyle.
     */
    private fun styles() = manager.activeNotifications.map { MessagingStyle.extractMessagingStyleFromNotification(it.notification)!! }

    @Test
    fun aMessageIsPostedAndAddedToItsTicketsNotificationKeepingTheLast25() {
        // The first message for ticket 7 creates one notification, titled with the ticket title.
        notifier.showChatNotification(params("7", "Which device?"))
        await { styles().size == 1 }
        assertEquals("Slow list", styles()[0].conversationTitle)
        // 25 more messages follow. Afterwards the first message, Which device?, is gone and m1 to
        // m25 remain, so at most 25 messages are kept.
        for (i in 1..25) {
            notifier.showChatNotification(params("7", "m$i"))
            await { styles()[0].messages.last().text == "m$i" }
        }
        // Exactly one notification is expected, whose messages are m1 to m25 in order.
        assertEquals(listOf((1..25).map { "m$it" }), styles().map { style -> style.messages.map { it.text.toString() } })
    }

    @Test
    fun twoSupportMessagesEachFollowedByAFetchLeaveOneNotificationNewestLast() {
        // The fetches are the test's own: the socket pushes none
        ReflectionHelpers.getStaticField<Socket>(ShakeInstance::class.java, "socket").close()
        val ticketId = server.report("Slow list", "Scrolling lags")
        val texts = listOf("Which app version do you use?", "Also, which phone?")
        for (text in texts) {
            server.addSupportMessage(ticketId, text)
            // Each fetch runs right after its message is added, and the await holds back the next
            // message until this one is shown.
            runBlocking { ServiceLocator.getFetchTicketsUseCase().fetch() }
            // singleOrNull matches only while exactly one notification is active, so a second
            // notification for the same ticket would keep this await failing.
            await { styles().singleOrNull()?.messages?.last()?.text == text }
        }
        assertEquals(listOf(texts), styles().map { style -> style.messages.map { it.text.toString() } })
    }

    @Test
    fun nothingIsPostedForAnotherUserWhileItsChatIsOpenOrWithoutAUser() = runBlocking<Unit> {
        // A post would wait for the main thread that runBlocking holds, until the timeout
        withTimeout(5000) {
            // Three cases must each post nothing: a recipient other than the user, the ticket
            // being open on screen, and no user at all.
            notifier.processNotification(params("7", "a", "someone else"))
            ChatScreens.setOpenedTicketId("7")
            notifier.processNotification(params("7", "b"))
            // The opened ticket is cleared, so the last case posts nothing only because the user
            // is gone.
            ChatScreens.setOpenedTicketId(null)
            users.clearUser()
            notifier.processNotification(params("7", "c"))
        }
        assertTrue(manager.activeNotifications.isEmpty())
    }

    @Test
    fun aTapOpensTheChatAndADirectReplyReachesTheServer() {
        val ticketId = server.report("Slow list", "Scrolling lags")
        runBlocking { ServiceLocator.getTicketRepository().fetchTickets("key", 0) }
        notifier.showChatNotification(params(ticketId, "Which device?"))
        await { manager.activeNotifications.isNotEmpty() }
        val notification = manager.activeNotifications[0].notification

        // The activity is launched from the intent saved in the notification's content
        // PendingIntent. It forwards to ShakeActivity, which is read here as the next started
        // activity.
        val launcher = Robolectric.buildActivity(ChatLauncherActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create().get()
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals("com.syvinor.shake.ui.ShakeActivity", opened.component!!.className)
        // The forwarded intent carries screen number 3 for the chat, along with the ticket id.
        assertEquals(3, opened.getIntExtra("shakeScreen", 0))
        assertEquals(ticketId, opened.getStringExtra("ticketId"))

        val reply = notification.actions[0]
        val typed = Intent()
        // Puts Pixel 8 into the action's remote inputs under key_text_reply, as typing a reply
        // would, and then fires the action's PendingIntent with that intent.
        android.app.RemoteInput.addResultsToIntent(reply.remoteInputs, typed, bundleOf("key_text_reply" to "Pixel 8"))
        reply.actionIntent.send(app, 0, typed)
        await { server.messages(ticketId).last()["message"].asString == "Pixel 8" }
        // Once the reply has gone to the server, the notification is removed.
        await { manager.activeNotifications.isEmpty() }
    }
}
