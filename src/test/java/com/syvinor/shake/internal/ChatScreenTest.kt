/*
 * UI tests for the chat and new-chat fragments, hosted in ChatHost and backed by the stub server.
 * Each test starts with a ticket holding one user message and one support message, and the chat
 * fragment is added only when view is first read. bubbles() turns the adapter's list into short
 * strings so that sender, grouping and failure state can be compared. await keeps idling the main
 * looper until the screen catches up.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatScreenTest {
    private val server = startSdk()
    /**
     * report returns the new ticket's id, and a support reply is then added to it, so each chat
     * opens with two messages.
     */
    private val ticketId = server.report("Slow list", "Scrolling lags").also { server.addSupportMessage(it, "Which device?") }
    private val host = Robolectric.buildActivity(ChatHost::class.java).setup()
    /**
     * The chat fragment is lazy, so a test that never reads view, such as the new-chat one, never
     * adds it.
     */
    private val view by lazy { show(ChatScreenFragment().apply { arguments = bundleOf("ticketId" to ticketId) }) }

    private fun show(fragment: Fragment): View {
        // commitNow adds the fragment synchronously, so requireView has a view to return.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    @After
    fun stop() = server.stop()

    private val input get() = view.findViewById<EditText>(R.id.shake_sdk_send_message_input)!!
    private val send get() = view.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)!!
    private val list get() = view.findViewById<RecyclerView>(R.id.shake_sdk_chat_screen_recyclerview)!!

    /** Each bubble as its text with s (SDK user) or r (support), then f and l when first or last of its group. */
    private fun bubbles() = (0 until list.adapter!!.itemCount).map {
        // Any other item type is shown as its toString, so a comparison fails with that item
        // visible.
        when (val item = (list.adapter as ChatMessagesAdapter).currentList[it]) {
            is ChatMessageItem -> "${item.text} s" + (if (item.isFirstInGroup) "f" else "") + (if (item.isLastInGroup) "l" else "") + (if (item.isFailed) " failed" else "")
            is GroupedListItem -> "${item.text} r" + (if (item.isFirstInGroup) "f" else "") + (if (item.isLastInGroup) "l" else "")
            else -> item.toString()
        }
    }

    /**
     * Sets the input, then waits until the send button's enabled state matches whether the text is
     * non-blank.
     */
    private fun type(text: String) {
        input.setText(text)
        await { send.isEnabled == text.isNotBlank() }
    }

    @Test
    fun chatShowsTheTicketAndSendsMessages() {
        // A lone message from each side is both first and last of its own group.
        await { bubbles() == listOf("Scrolling lags sfl", "Which device? rfl") }
        // The title comes from the ticket, apart from the messages
        await { view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)!!.text.toString() == "Slow list" }

        type("  ")
        // Blank text leaves send disabled and dimmed to alpha 0.3.
        assertEquals(0.3f, send.alpha)
        type("Pixel 8")
        send.performClick()
        // The input is cleared as soon as send is clicked, before the server answers.
        assertEquals("", input.text.toString())
        await { bubbles().size == 3 }
        type("Android 15")
        send.performClick()
        // Two user messages in a row form one group: Pixel 8 is first only and Android 15 is last
        // only.
        await { bubbles() == listOf("Scrolling lags sfl", "Which device? rfl", "Pixel 8 sf", "Android 15 sl") }
        await { server.messages(ticketId).map { it["message"].asString }.takeLast(2) == listOf("Pixel 8", "Android 15") }
    }

    @Test
    fun theChatBackFromTheBackStackScrollsOnlyItsNewList() {
        await { bubbles().size == 2 }
        // view is cached by lazy, so list and bubbles() keep reading the first view's RecyclerView
        // after the fragment returns. The last assert checks that the new message started no
        // smooth scroll on that old list.
        val old = list
        host.get().supportFragmentManager.apply {
            beginTransaction().replace(android.R.id.content, NewChatFragment()).addToBackStack(null).commit()
            executePendingTransactions()
            popBackStackImmediate()
        }
        // After the pop, the only fragment left is the chat fragment again, with a view built
        // anew.
        val again = host.get().supportFragmentManager.fragments.single().requireView()
        again.findViewById<EditText>(R.id.shake_sdk_send_message_input)!!.setText("Pixel 8")
        again.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)!!.performClick()
        await { bubbles().size == 3 }
        assertFalse(old.layoutManager!!.isSmoothScrolling)
    }

    @Test
    fun aRefusedMessageShowsFailedAndATapResendsIt() {
        await { bubbles().size == 2 }
        // Replies are refused with status 500 until the call with 0 below lifts the refusal.
        server.refuse("POST /tickets/reply", 500)
        type("Pixel 8")
        send.performClick()
        // A lone user message after the support reply is first and last of its group, and it is
        // marked failed.
        await { bubbles().last() == "Pixel 8 sfl failed" }
        // Position 2 is the failed bubble, after the two opening messages.
        val failed = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.shake_sdk_chat_bubble_sender_error)!!.visibility)

        server.refuse("POST /tickets/reply", 0)
        // Tapping the failed bubble resends it. The failed mark goes away and the server holds the
        // message.
        failed.performClick()
        await { bubbles().last() == "Pixel 8 sfl" }
        assertEquals("Pixel 8", server.messages(ticketId).last()["message"].asString)
    }

    @Test
    fun openingTheChatMarksItReadAndClosingClearsTheOpenedTicket() {
        await { bubbles().size == 2 }
        // Opening the chat marks every message on the server as read and records the ticket as the
        // opened one.
        await { server.messages(ticketId).all { it["isRead"].asBoolean } }
        assertEquals(ticketId, ChatScreens.getOpenedTicketId())
        // Pausing the host clears the opened ticket.
        host.pause()
        assertNull(ChatScreens.getOpenedTicketId())
    }

    @Test
    fun aNewChatStartsATicketWithItsFirstMessageAndOpensItsChat() {
        // Only the new-chat fragment is added, and the chat fragment is never created because view
        // is not read.
        val newChat = show(NewChatFragment())
        val input = newChat.findViewById<EditText>(R.id.shake_sdk_send_message_input)!!
        val send = newChat.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)!!
        // With the input still empty, send starts disabled and dimmed.
        assertFalse(send.isEnabled)
        assertEquals(0.3f, send.alpha)
        input.setText("Hello")
        send.performClick()
        // The host's showChat records the new ticket's id, which is how the test learns which
        // ticket was created.
        await { host.get().chats.isNotEmpty() }
        val ticket = server.tickets().first { it["id"].asString == host.get().chats[0] }
        assertEquals("CHAT", ticket["type"].asString)
        assertEquals(listOf("Hello"), server.messages(ticket["id"].asString).map { it["message"].asString })
    }
}
