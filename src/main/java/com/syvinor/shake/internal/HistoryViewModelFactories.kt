/*
 * ViewModelProvider factories for the history and inspect screens, supplying constructor arguments
 * the default factory cannot: a report, or a title resource and rows. Each also passes in the
 * Application.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem

/**
 * Read again on each access. The cast throws if ShakeInstance's context is null or is not an
 * Application.
 */
private val app get() = ShakeInstance.getAppContext() as Application

/** Makes the ActivityHistoryViewModel of a report. */
class ActivityHistoryViewModelFactory(private val report: ShakeReport) : ViewModelProvider.Factory {
    /**
     * Class.cast throws unless the requested class is ActivityHistoryViewModel or a supertype.
     * Each view model gets its own new exporter.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
        ActivityHistoryViewModel(app, report, ActivityLogExporter(), ServiceLocator.getSendingStateSource())
    )!!
}

/** Makes the InspectViewModel of a report. */
class InspectViewModelFactory(private val report: ShakeReport) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(InspectViewModel(app, report))!!
}

/** Makes the HistoryDetailViewModel of a detail screen's title and rows. */
class HistoryDetailViewModelFactory(private val titleRes: Int, private val rows: List<DetailListItem>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(HistoryDetailViewModel(app, titleRes, rows))!!
}
