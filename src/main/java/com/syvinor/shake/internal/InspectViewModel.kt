/*
 * Builds the whole inspect list once, in the constructor. The parts are a header, a row per
 * metadata fact, an optional crash row and an activity history row. Each row's tap sets one of the
 * event LiveData fields, which the screen observes to open a detail view. The finished ShakeUi is
 * published only after every row is added.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem

/**
 * The inspect screen of a draft report: the app and device facts it carries, its crash, if it has
 * a stack trace, and its activity history; a tap on a row opens that part in full.
 */
class InspectViewModel(application: Application, report: ShakeReport) : AndroidViewModel(application) {
    /**
     * Set once at the end of init, so observers only ever see the complete list.
     */
    val ui = MutableLiveData<ShakeUi>()
    val activityHistoryEvent = UiLiveData<Boolean>()
    val metadataEvent = UiLiveData<ArrayList<DetailListItem>>()
    val crashEvent = UiLiveData<ArrayList<DetailListItem>>()
    val unreadBadgeEvent = UiLiveData<Boolean>()

    init {
        showReportSending(unreadBadgeEvent)
        // Version reads as name then code in parentheses, e.g. "2.1 (21)". Device is manufacturer
        // then model. Screen is width x height, e.g. "1080 x 2400".
        val metadata = arrayListOf(
            DetailListItem(R.string.shake_sdk_metadata_app_version, "${report.appVersionName} (${report.appVersionCode})"),
            DetailListItem(R.string.shake_sdk_metadata_os_version, report.osVersion),
            DetailListItem(R.string.shake_sdk_metadata_device, "${report.deviceManufacturer} ${report.deviceModel}"),
            DetailListItem(R.string.shake_sdk_metadata_locale, report.locale),
            DetailListItem(R.string.shake_sdk_metadata_network, report.networkType),
            DetailListItem(R.string.shake_sdk_metadata_orientation, report.orientation),
            DetailListItem(R.string.shake_sdk_metadata_timezone, report.timezone),
            DetailListItem(R.string.shake_sdk_metadata_screen, "${report.screenWidth} x ${report.screenHeight}"),
        )
        val ui = ShakeUi()
        ui.components += HeaderItem(R.string.shake_sdk_inspect_ticket_title)
        // Every metadata row gets the same tap, which sends the whole list, so tapping any fact
        // opens all of them.
        metadata.mapTo(ui.components) { DetailRowItem(it) { metadataEvent.value = metadata } }
        // A report without a stack trace gets no crash row.
        report.stackTrace?.let { stackTrace ->
            val crash = arrayListOf(DetailListItem(R.string.shake_sdk_activity_history_screen_value, stackTrace))
            // The row shows only the first line of the trace, while its tap sends the full trace.
            // An empty trace gives an empty first line.
            ui.components += DetailRowItem(DetailListItem(R.string.shake_sdk_activity_history_detail_crash, stackTrace.lineSequence().first())) {
                crashEvent.value = crash
            }
        }
        // No summary value; the tap only signals true for the screen to open the activity history.
        ui.components += DetailRowItem(DetailListItem(R.string.shake_sdk_activity_history_screen_title, null)) {
            activityHistoryEvent.value = true
        }
        this.ui.value = ui
    }
}
