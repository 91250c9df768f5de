/*
 * Wires the toolbar's back and close actions, then gates the send button on the message field.
 * Sending disables the button and calls startChat in the view lifecycle scope. It then opens the
 * returned ticket's chat, or re-enables the button so the user can try again.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import kotlinx.coroutines.launch

/** A new chat: its first message makes a ticket on the server, whose chat then opens. */
class NewChatFragment : BaseFragment(R.layout.shake_sdk_chat_screen_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)!!.setText(R.string.shake_sdk_new_chat_title)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)!!
        toolbar.setNavigationIcon(R.drawable.shake_sdk_ic_back)
        toolbar.setNavigationOnClickListener { navigateBack() }
        toolbar.menu.findItem(R.id.shake_sdk_action_close).setOnMenuItemClickListener {
            close()
            true
        }
        val input = view.findViewById<EditText>(R.id.shake_sdk_send_message_input)!!
        val send = view.findViewById<ImageButton>(R.id.shake_sdk_send_message_button)!!
        // Pale while disabled, as on the chat screen
        fun enableSend(enabled: Boolean) {
            send.isEnabled = enabled
            send.alpha = if (enabled) 1f else 0.3f
        }
        // Starts disabled because the field starts empty and doAfterTextChanged fires only on a
        // change.
        enableSend(false)
        input.doAfterTextChanged { enableSend(!it.isNullOrBlank()) }
        send.setOnClickListener {
            // Disabled before the call so a second tap cannot start a second chat while the first
            // is pending.
            enableSend(false)
            // Read now, so later edits do not change what is sent; the field is not cleared here.
            val message = input.text.toString()
            viewLifecycleOwner.lifecycleScope.launch {
                // runCatching maps any failure to null, the same as a missing repository, so both
                // paths re-enable the button.
                val ticketId = runCatching {
                    ServiceLocator.getTicketRepository()?.startChat(ShakeInstance.getAppId(), message)
                }.getOrNull()
                if (ticketId != null) screenCallbacks?.showChat(ticketId) else enableSend(true)
            }
        }
    }
}
