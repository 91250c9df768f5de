/*
 * Drives the chat screen for one ticket. On construction it cancels a pending fetch job, starts a
 * sync and launches collectors for the ticket, its messages, the participants and the sending
 * state. Each message or participant emission replaces a stored snapshot and rebuilds the whole
 * item list, which is published on messagesLiveData; message emissions also mark the ticket read.
 * The draft is held locally until submitDraft sends it. A null collaborator turns its step into a
 * no-op.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket
import kotlinx.coroutines.launch

internal class TicketChatViewModel(
    application: Application,
    private val ticketId: String,
    private val sdkMessageMapper: ChatMessageMapper?,
    private val messageItemMapper: MessageItemMapper?,
    private val ticketRepository: TicketRepository?,
    private val messagesRepository: MessagesRepository?,
    private val participantsRepository: ParticipantsRepository?,
    private val sendingStateSource: SendingStateSource?,
    private val ticketSyncer: TicketSyncer?,
    private val messageSender: MessageSender?,
    private val commentSender: CommentSender?,
    private val ticketMarker: TicketMarker?,
    private val pendingJob: FetchTicketsUseCase?,
) : AndroidViewModel(application) {
    val messagesLiveData = MutableLiveData<ShakeUi>()
    val ticketLiveData = MutableLiveData<Ticket>()
    val canSendState = UiLiveData<Boolean>()
    val isLoadingState = UiLiveData<Boolean>()

    /**
     * Both snapshots are replaced whole by their collectors, and buildMessageItems reads them
     * together each time either changes.
     */
    private var messages: List<ChatMessage> = mutableListOf()
    private var participants: List<ChatParticipant> = mutableListOf()
    private var draftMessage: String = ""

    /**
     * The final publishMessages gives observers a list before any flow has emitted.
     */
    init {
        cancelPendingJob()
        syncTicket()
        observeTicket()
        observeMessages()
        observeParticipants()
        observeSendingState()
        publishMessages()
    }

    private fun buildMessageItems(): List<BaseListItem> {
        val items = mutableListOf<BaseListItem>()
        for (message in messages) {
            // A sender not yet in the participants snapshot yields a null participant, so the
            // message goes through messageItemMapper until participants arrive.
            val participant = participants.find { it.id == message.senderId }

            val item =
                if (participant?.role == "MOBILE_SDK") {
                    // A tap on a failed SDK bubble resends that message by its id.
                    sdkMessageMapper?.toBubble(message, { messageId: String -> resendMessage(messageId) })
                } else {
                    messageItemMapper?.toItem(message)
                }

            // A message is dropped when its mapper is null or returns null.
            if (item != null) {
                items.add(item)
            }
        }

        // Flag each item as first/last of its run of neighbours sharing a group key
        items.forEachIndexed { index, item ->
            val prevItem = items.getOrNull(index - 1)
            val nextItem = items.getOrNull(index + 1)

            // With group keys A, A, B: item 0 is first but not last, item 1 is last but not first,
            // and item 2 is both first and last.
            val isSamePrevGroup =
                prevItem != null &&
                    (
                        prevItem.groupKey == item.groupKey
                    )
            val isSameNextGroup =
                nextItem != null &&
                    (
                        nextItem.groupKey == item.groupKey
                    )

            (item as? ChatMessageItem)?.let { it.isFirstInGroup = !isSamePrevGroup }
            (item as? GroupedListItem)?.let { it.isFirstInGroup = !isSamePrevGroup }

            (item as? ChatMessageItem)?.let { it.isLastInGroup = !isSameNextGroup }
            (item as? GroupedListItem)?.let { it.isLastInGroup = !isSameNextGroup }
        }

        return items
    }

    private fun publishMessages() {
        val state = ShakeUi()
        state.components.addAll(buildMessageItems())
        // LiveData.value must be set on the main thread; the collectors run in viewModelScope,
        // which uses the main dispatcher.
        messagesLiveData.value = state
    }

    private fun resendMessage(messageId: String) {
        viewModelScope.launch {
            commentSender?.send(CommentSender.Params(messageId))
        }
    }

    fun onDraftChanged(message: String) {
        draftMessage = message
        // A draft that is empty or only whitespace disables sending.
        canSendState.value = message.isNotBlank()
    }

    fun openTicket() {
        // The shared ChatScreens holder records which ticket is open; closeTicket clears it with
        // null.
        ChatScreens.setOpenedTicketId(ticketId)
    }

    fun closeTicket() {
        ChatScreens.setOpenedTicketId(null)
    }

    fun submitDraft() {
        viewModelScope.launch {
            // The draft is read when the coroutine runs and is left unchanged after sending.
            messageSender?.send(
                MessageSender.Params(
                    ticketId = ticketId,
                    content = draftMessage,
                ),
            )
        }
    }

    private fun cancelPendingJob() {
        pendingJob?.cancel()
    }

    private fun syncTicket() {
        viewModelScope.launch {
            ticketSyncer?.sync(TicketSyncer.Params(ticketId))
        }
    }

    private fun markTicketRead() {
        viewModelScope.launch {
            ticketMarker?.mark(TicketMarker.Params(ticketId))
        }
    }

    private fun observeMessages() {
        viewModelScope.launch {
            messagesRepository?.observe(MessagesRepository.Params(ticketId))?.collect { result ->
                messages = result
                publishMessages()
                // Every message emission launches another mark-as-read call, including the first
                // one.
                markTicketRead()
            }
        }
    }

    private fun observeParticipants() {
        viewModelScope.launch {
            // This flow takes no ticket id, so it returns participants without filtering by
            // ticket.
            participantsRepository?.observe()?.collect {
                participants = it
                publishMessages()
            }
        }
    }

    private fun observeTicket() {
        viewModelScope.launch {
            ticketRepository?.observe(TicketRepository.Params(ticketId))?.collect { ticket ->
                ticketLiveData.value = ticket
            }
        }
    }

    private fun observeSendingState() {
        viewModelScope.launch {
            sendingStateSource?.observe(SendingStateSource.Params(ticketId))?.collect {
                // The loading flag mirrors the sending state for this ticket.
                isLoadingState.value = it
            }
        }
    }
}
