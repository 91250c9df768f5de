/*
 * Shows a chat notification for a ticket, adding each new message to any notification already
 * showing for that ticket. showChatNotification launches processNotification, which skips the
 * message if no user is registered, if the current user is not the recipient, or if that ticket's
 * chat screen is open. Otherwise it registers the channel on Android O and later and posts on the
 * Main dispatcher. buildNotification reads back the MessagingStyle of an active notification with
 * the same id, so the messages for one ticket pile up in a single notification. A tap opens
 * ChatLauncherActivity with the ticket extras, and the reply action sends its RemoteInput to
 * NotificationReceiver.
 */
package com.syvinor.shake.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import com.syvinor.shake.chat.ChatNotification
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.ui.ChatLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChatNotifier(
    private val context: Context,
    private val userRepository: UserRepository,
) : SuspendingUseCase<ChatNotifier.Params, Unit>() {

    private val channelId = context.getString(R.string.shake_sdk_chat_notifications_channel_id)

    private val channelName = context.getString(R.string.shake_sdk_chat_notifications_channel_name)

    private fun buildNotification(notification: ChatNotification): Notification {
        val notificationIntent = Intent(context, ChatLauncherActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            putExtra("ticket_id", notification.id)
            putExtra("user_id", notification.userId)
            putExtra("message", notification.message)
            putExtra("ticket_title", notification.title)
            // PendingIntent matching ignores extras but compares the action, so a random action
            // gives each tap a distinct PendingIntent. Without it, the same request code would
            // return an earlier one carrying stale message extras.
            action = Math.random().toString()
        }

        val tapPendingIntentFlags = PendingIntent.FLAG_IMMUTABLE

        // The request code is the ticket id's hashCode, the same number used as the notification
        // id.
        val tapPendingIntent = PendingIntent.getActivity(
            context, notification.id.hashCode(), notificationIntent, tapPendingIntentFlags
        )

        val directReplyKey = "key_text_reply"

        val replyIntent = Intent(context, NotificationReceiver::class.java).apply {
            putExtra("ticket_id", notification.id)
        }
        val replyLabel: String = context.getString(R.string.shake_sdk_direct_reply_label)
        val remoteInput: RemoteInput = RemoteInput.Builder(directReplyKey).build()
        // On Android S and later the reply PendingIntent must be mutable so the system can add the
        // typed RemoteInput text. FLAG_UPDATE_CURRENT refreshes the extras of an existing one with
        // this request code.
        var inputIntent = PendingIntent.getBroadcast(
            context,
            notification.id.hashCode(),
            replyIntent,
            if (SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        // The app can override the icon with a manifest meta-data integer, and the SDK drawable is
        // used when the lookup returns null.
        val icon = AppMetadata.INSTANCE.getMetaDataInteger(context, "com.syvinor.chat_notification_icon")
            ?:  R.drawable.shake_sdk_ic_notification_chat_message

        val senderNameRes = AppMetadata.INSTANCE.getMetaDataInteger(context, "com.syvinor.chat_notification_title")
            ?: R.string.shake_sdk_notification_sender_name

        var replyIcon = R.drawable.shake_sdk_ic_invoke_report_icon
        val replyActionBuilder: NotificationCompat.Action.Builder =
            NotificationCompat.Action.Builder(
                replyIcon,
                replyLabel,
                inputIntent).addRemoteInput(remoteInput)

        val sender = Person.Builder().setKey("operatorId").setName(context.getString(senderNameRes)).build()

        val findActiveNotification = findActiveNotification(context, notification.id)

        // If no notification for this ticket is showing, a new group-conversation style is created
        // with the ticket title. Otherwise the extracted style keeps the earlier messages.
        val messagingStyle = (findActiveNotification ?: NotificationCompat.MessagingStyle(sender).apply<NotificationCompat.MessagingStyle> {
            conversationTitle = notification.title
            setGroupConversation(true)
        }).also {
            val message = NotificationCompat.MessagingStyle.Message(notification.message,
                System.currentTimeMillis(), sender)
            it.messages.add(message)
            // For example, 25 stored messages plus the new one gives 26, and removeFirst drops the
            // oldest to leave 25. Only one message is removed per call.
            var messages = it.messages

            // Keep only the latest 25 messages
            if (messages.size > 25) {
                messages.removeFirst()
            }
        }

        return NotificationCompat.Builder(context, channelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(icon)
            .setContentIntent(tapPendingIntent)
            .setStyle(messagingStyle)
            .addAction(replyActionBuilder.build()).build()
    }

    private fun findActiveNotification(
        context: Context,
        ticketId: String,
    ): NotificationCompat.MessagingStyle? {
        // The match is on id only, which is ticketId.hashCode(), the id postNotification uses.
        var statusBarNotification: StatusBarNotification? =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications.firstOrNull {
                it.id == ticketId.hashCode()
            }
        return statusBarNotification?.notification?.let {
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)
        }
    }

    private fun createChannel() {
        val chatNotificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT).apply {
            setShowBadge(false)
            // Importance is raised to HIGH after construction, so the channel is registered with
            // high importance. This runs on every notification, only on Android O and later.
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(chatNotificationChannel)
    }

    private fun postNotification(notification: ChatNotification) {
        val nativeNotification = buildNotification(notification)

        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The tag is the channel-id string and the id is the ticket's hashCode, so posting again
        // for the same ticket replaces the earlier notification.
        notificationManager.notify(
            context.getString(R.string.shake_sdk_chat_notifications_channel_id),
            notification.id.hashCode(),
            nativeNotification)
    }

    fun showChatNotification(params: Params) {
        // This returns at once; the checks and posting run later in the use case's coroutine
        // scope.
        getCoroutineScope().launch(block = { processNotification(params) })
    }

    override suspend fun processNotification(params: Params?) {
        Logger.debug("Showing chat notification.")

        val notification = params?.chatNotification

        val user: User? = userRepository.getUser()
        // isNullOrEmpty is true for a null user as well as an empty id, so both cases skip.
        if (user?.userId.isNullOrEmpty()) {
            Logger.debug("User is not registered. Skipping chat notification.")
            return
        }
        // A null params also ends here, as long as a user is registered.
        if (notification == null || notification.userId != user?.userId) {
            Logger.debug("User is not recipient. Skipping chat notification.")
            return
        }
        // No notification is posted while the user is viewing this ticket's chat.
        if (ChatScreens.getOpenedTicketId() == notification.id) {
            Logger.debug("Chat screen is opened. Skipping chat notification.")
            return
        }

        if (SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        // Building and posting switch to the Main dispatcher, while the user lookup above runs in
        // the caller's context.
        withContext(Dispatchers.Main) {
            postNotification(notification)
        }
    }

    /**
     * Wraps the incoming chat message. processNotification also accepts null params and then posts
     * nothing.
     */
    data class Params(val chatNotification: ChatNotification)
}
