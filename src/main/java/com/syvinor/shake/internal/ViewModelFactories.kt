/*
 * Builds the ViewModelProvider.Factory for each SDK screen. Each method passes its screen's
 * arguments, such as the report or the ticket id, to a factory class. Several paths cast
 * ShakeInstance.getAppContext() to Application, so that call must return the Application itself,
 * or opening those screens throws ClassCastException.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem

/**
 * The factories of the screens' view models, each with what its view model takes.
 */
object ViewModelFactories {
    fun attachmentsViewModelFactory(report: ShakeReport) = ReportViewModelFactory(report)

    /** The markup screen's view model, which keeps the chosen colour in the app's preferences. */
    fun ticketMarkViewModelFactory(): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(ShakeInstance.getAppContext() as Application)

    fun getActivityHistoryFactory(report: ShakeReport) = ActivityHistoryViewModelFactory(report)

    fun inspectFactory(report: ShakeReport) = InspectViewModelFactory(report)

    fun historyDetailFactory(@StringRes titleRes: Int, rows: List<DetailListItem>) = HistoryDetailViewModelFactory(titleRes, rows)

    /** The chat screen's, for its ticket, with its dependencies from the ServiceLocator. */
    fun ticketChatViewModelFactory(ticketId: String): ViewModelProvider.Factory {
        val repository = ServiceLocator.getTicketRepository()
        val sendingStateSource = ServiceLocator.getSendingStateSource()
        val fetchTicketsUseCase = ServiceLocator.getFetchTicketsUseCase()
        // Each helper is built only when its source is non-null. A missing repository or fetch use
        // case therefore reaches the factory as nulls instead of failing here.
        return TicketChatViewModelFactory(
            ChatScreens.getApplication(), ticketId, ChatMessageMapper(), MessageItemMapper(), repository,
            repository?.let(::MessagesRepository), repository?.let(::ParticipantsRepository), sendingStateSource,
            fetchTicketsUseCase?.let(::TicketSyncer), repository?.let { MessageSender(it, sendingStateSource) },
            repository?.let(::CommentSender), repository?.let(::TicketMarker), fetchTicketsUseCase,
        )
    }
}

/**
 * Makes the AttachmentsViewModel of a draft report.
 */
class ReportViewModelFactory(private val report: ShakeReport) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = ShakeInstance.getAppContext() as Application
        // modelClass.cast throws ClassCastException unless the requested class is
        // AttachmentsViewModel or one of its supertypes, so this factory serves that view model
        // alone.
        return modelClass.cast(AttachmentsViewModel(app, report, FilesProvider(app)))!!
    }
}
