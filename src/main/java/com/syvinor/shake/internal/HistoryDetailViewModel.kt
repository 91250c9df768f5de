/*
 * Builds one ShakeUi for a detail screen when the view model is made: a header, then a row per
 * detail. It exposes that UI next to a share-file event and an unread-badge event.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem
import java.io.File

/**
 * The rows of one detail screen (an event, the metadata or a crash), which it can share as a file.
 */
internal class HistoryDetailViewModel(
    application: Application,
    @StringRes private val titleRes: Int,
    private val rows: List<DetailListItem>,
) : AndroidViewModel(application) {
    /**
     * Built only here; afterwards nothing but share reads rows.
     */
    private val ui = MutableLiveData(ShakeUi().apply {
        components += HeaderItem(titleRes)
        rows.mapTo(components) { DetailRowItem(it) }
    })
    private val shareFile = UiLiveData<File>()
    private val unreadBadge = UiLiveData<Boolean>().also { showReportSending(it) }

    fun uiState(): LiveData<ShakeUi> = ui

    fun shareFileEvent(): LiveData<File> = shareFile

    fun unreadBadgeEvent(): LiveData<Boolean> = unreadBadge

    /**
     * Writes the title and then the rows, "title: value" a line, to a file in the cache folder.
     */
    fun share() {
        val app = getApplication<Application>()
        // The name is the app name, then _detail_, then TimeFormatter's file timestamp, ending in
        // .log.
        val file = File(app.cacheDir, "${AppName.get(app)}_detail_${TimeFormatter.fileTimestamp()}.log")
        // For the title Event and one row Url with value x, the file holds Event, then Url: x,
        // each on its own line. writeText runs on the calling thread and replaces any earlier
        // content.
        file.writeText(app.getString(titleRes) + "\n" + rows.joinToString("") { "${app.getString(it.titleRes)}: ${it.value}\n" })
        shareFile.value = file
    }
}
