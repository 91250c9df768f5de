/*
 * Sends the text typed into a chat notification's reply field. A missing ticket id, reply text or
 * repository ends the call at once. Otherwise goAsync keeps the broadcast alive while an IO
 * coroutine sends the reply and cancels the notification. The notification is found by the channel
 * id as tag and the ticket id's hash.
 */
package com.syvinor.shake.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends the text typed into a chat notification's reply field to its ticket, then removes the notification. */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val ticketId = intent.getStringExtra("ticket_id") ?: return
        val reply = RemoteInput.getResultsFromIntent(intent)?.getCharSequence("key_text_reply") ?: return
        val repository = ServiceLocator.getTicketRepository() ?: return
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            repository.sendChatMessage(ShakeInstance.getAppId(), ticketId, reply.toString())
            NotificationManagerCompat.from(context)
                .cancel(context.getString(R.string.shake_sdk_chat_notifications_channel_id), ticketId.hashCode())
            // Releases the broadcast that goAsync kept open; it must come after the work.
            pending.finish()
        }
    }
}
