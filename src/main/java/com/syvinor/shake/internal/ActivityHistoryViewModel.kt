/*
 * Builds the activity-history screen from a ShakeReport's recorded activity and publishes it
 * through LiveData, along with per-event detail rows, export results and a loading flag.
 * refreshItems gathers the categories whose toggles are on into visibleEvents, sorts them newest
 * first, and maps each one to a list component. Each component's click callback builds label/value
 * rows and posts them, paired with a title resource, to the detail LiveData for that event type.
 * setFilter flips a toggle and rebuilds the list, and buildFilters reports the toggles using the
 * same numeric ids. exportActivityLog writes whatever visibleEvents held after the last refresh,
 * and a coroutine started in init copies an optional sending-state flow into loading.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * When exporter is null, exportActivityLog skips writing; when sendingStateSource is null, loading
 * never receives a value.
 */
internal class ActivityHistoryViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val exporter: ActivityLogExporter?,
    private val sendingStateSource: SendingStateSource?,
) : AndroidViewModel(application) {

    /**
     * Replaced with a newly built ShakeUi on every refresh rather than edited in place; setting it
     * through value requires the main thread.
     */
    val items = MutableLiveData<ShakeUi>()

    /**
     * Receives the exported log file, but only when that file exists after the exporter call.
     */
    val exportedFile = UiLiveData<File>()
    val loading = UiLiveData<Boolean>()

    /**
     * Shared by refreshItems, which refills it, and exportActivityLog, which reads it, so an
     * export contains exactly the categories currently shown.
     */
    private val visibleEvents = mutableListOf<ActivityHistoryEvent>()

    /**
     * The list always starts with a header, and one component follows for each visible event whose
     * type has a branch below.
     */
    private fun refreshItems() {
        val list = ShakeUi()

        list.components.add(
            HeaderItem(titleRes = R.string.shake_sdk_activity_history_screen_title)
        )

        // Null when the report has no history.
        val history = shakeReport.activityHistory

        // Keeps touch events with a non-empty className and then removes those that
        // TerminalEventFilter matches. For example, an event whose property is "DISMISSED" never
        // reaches the list or an export.
        val touchEvents = history?.touchEvents
            ?.filter { t -> t.className.isNotEmpty() == true }
            ?.toMutableList()
            ?.apply { removeAll(TerminalEventFilter) }

        // The list outlives each refresh, so without clearing it a second setFilter call would
        // append every event again.
        visibleEvents.clear()
        if (showUserActions) visibleEvents.addAll(touchEvents as List<TouchEvent>)
        if (showNetworkTraffic) visibleEvents.addAll(history?.networkRequests as List<NetworkRequest>)
        if (showSystemEvents) visibleEvents.addAll(history?.systemEvents as List<SystemEvent>)
        if (showScreenEvents) visibleEvents.addAll(history?.activityEvents as List<ActivityEvent>)
        if (showNotifications) visibleEvents.addAll(history?.notificationEvents as List<NotificationEventResource>)
        if (showCustomLogs) visibleEvents.addAll(history?.logEvents as List<LogEvent>)
        if (showConsoleLogs) visibleEvents.addAll(history?.consoleLogEvents as List<ConsoleLogEvent>)

        // Events from all categories are interleaved by timestamp here, so a console log can
        // appear between two touches.
        if (visibleEvents.size > 1) {
            visibleEvents.sortWith(TimestampComparator)
        }

        // Each branch casts with as?, so an event whose type tag does not match its class arrives
        // as null and is handled as described in that branch.
        visibleEvents.forEach { event ->
            when (event.activityHistoryEventType) {
                ActivityHistoryEvent.EventType.VIEW_CONTROLLER_HISTORY -> {
                    val activityEvent = event as? ActivityEvent
                    // A null cast produces the text "null became a top view" and a callback that
                    // does nothing.
                    val title = "${activityEvent?.activity} became a top view"
                    list.components.add(TitleItem(title) { postActivityDetail(activityEvent) })
                }

                ActivityHistoryEvent.EventType.TOUCH -> {
                    val touchEvent = event as? TouchEvent
                    // A containment test chooses the icon, while the title below requires an exact
                    // match, so a className such as "X#SHAKE_INVOKED" gets the shake icon but the
                    // generic title.
                    val icon =
                        if (touchEvent?.className?.contains("#SHAKE_INVOKED") == true)
                            R.drawable.shake_sdk_ic_shake else
                            R.drawable.shake_sdk_ic_user_action

                    // For an exact "#SHAKE_INVOKED" match the title is built from the lowercased
                    // property, so "OPENED" gives "Your ticket was opened". Otherwise the
                    // className and property are joined with a space.
                    val title = if (touchEvent?.className == "#SHAKE_INVOKED")
                        "Your ticket was ${touchEvent.property?.lowercase(Locale.getDefault())}"
                    else
                        "${touchEvent?.className} ${touchEvent?.property}"

                    list.components.add(
                        UserActionComponent(title, icon) { postTouchDetail(touchEvent) }
                    )
                }

                ActivityHistoryEvent.EventType.NETWORK_REQUEST -> {
                    val networkRequest = event as? NetworkRequest
                    // The branches are checked in order. A "404" or "503" status shows the error
                    // color with its code, "n/r" shows "ERROR" in the error color, and any other
                    // status goes to the success branch. A null request adds nothing.
                    when {
                        networkRequest?.statusCode?.startsWith("4") == true ||
                                networkRequest?.statusCode?.startsWith("5") == true ->
                            list.components.add(
                                NetworkItem(
                                    networkRequest.url.orEmpty(),
                                    networkRequest.statusCode,
                                    R.color.shake_sdk_network_request_error_color,
                                    15.5f
                                ) {
                                    postNetworkDetail(networkRequest)
                                }
                            )

                        networkRequest?.statusCode == "n/r" ->
                            list.components.add(
                                NetworkItem(
                                    networkRequest.url.orEmpty(),
                                    "ERROR",
                                    R.color.shake_sdk_network_request_error_color,
                                    8.5f
                                ) {
                                    postNetworkDetail(networkRequest)
                                }
                            )

                        // Catches every remaining status string, including redirects such as "302"
                        // or an empty string.
                        networkRequest != null ->
                            list.components.add(
                                NetworkItem(
                                    networkRequest.url.orEmpty(),
                                    networkRequest.statusCode,
                                    R.color.shake_sdk_network_request_success_color,
                                    15.5f
                                ) {
                                    postNetworkDetail(networkRequest)
                                }
                            )
                    }
                }

                ActivityHistoryEvent.EventType.NOTIFICATION -> {
                    val notificationEvent = event as? NotificationEventResource
                    // Notifications, logs and console logs are skipped when the cast fails, unlike
                    // system events.
                    notificationEvent?.let {
                        list.components.add(
                            ButtonItem(notificationEvent.title) {
                                postNotificationDetail(notificationEvent)
                            }
                        )
                    }
                }

                ActivityHistoryEvent.EventType.SYSTEM -> {
                    val systemEvents = event as? SystemEvent
                    // Added even when the cast fails, in which case it shows empty text and a
                    // callback that does nothing.
                    list.components.add(
                        ActionItem(systemEvents?.state.orEmpty()) {
                            postSystemDetail(systemEvents)
                        }
                    )
                }

                ActivityHistoryEvent.EventType.LOG -> {
                    val logEvent = event as? LogEvent
                    logEvent?.let {
                        list.components.add(
                            CustomLogComponent(it.message, it.level) { postLogDetail(logEvent) }
                        )
                    }
                }

                ActivityHistoryEvent.EventType.CONSOLE_LOG -> {
                    val consoleLogEvent = event as? ConsoleLogEvent
                    // The list item and buildConsoleLogRows cut the same 11 characters, so the row
                    // and its detail show the same text.
                    consoleLogEvent?.let {
                        // Skip the fixed-length prefix of the console message
                        val logText = it.message.substring(11)
                        list.components.add(
                            ConsoleLogItem(logText) { postConsoleLogDetail(consoleLogEvent) }
                        )
                    }
                }

                else -> {}
            }
        }

        // Published only after every component is added, so observers never see a partial list.
        items.value = list
    }

    /**
     * Each detail LiveData carries a title string resource and the rows to show under it. The
     * screen type picks the LiveData, and the post helpers below fill them.
     */
    val activityDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val consoleLogDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val logDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val networkDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val notificationDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val systemDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()
    val touchDetail = UiLiveData<Pair<Int, List<ActivityRow>>>()

    /**
     * Like the other single-value builders, this returns a value row followed by a timestamp row
     * formatted by TimeFormatter.
     */
    private fun buildActivityRows(activityEvent: ActivityEvent): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(activityEvent.timestamp)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, activityEvent.activity)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    private fun buildConsoleLogRows(consoleLogEvent: ConsoleLogEvent): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(consoleLogEvent.timestamp)
        val value = consoleLogEvent.message.substring(11)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, value)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    private fun buildLogRows(logEvent: LogEvent): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(logEvent.timestamp)
        val value = logEvent.message
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, value)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    private fun buildNotificationRows(notificationEvent: NotificationEventResource): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(notificationEvent.timestamp)
        val value = notificationEvent.title
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, value)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    private fun buildSystemRows(systemEvent: SystemEvent): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(systemEvent.timestamp)
        val value = systemEvent.state
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, value)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    private fun buildTouchRows(touchEvent: TouchEvent): ArrayList<ActivityRow> {
        val rows = ArrayList<ActivityRow>()
        val timestamp = TimeFormatter.format(touchEvent.timestamp)
        val value = touchEvent.property
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_value, value)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    /**
     * A pretty-printing Gson renders the headers and bodies as indented JSON strings. A null or
     * empty request body is shown as "/" instead.
     */
    private fun buildNetworkRows(networkRequest: NetworkRequest): ArrayList<ActivityRow> {
        val gson = GsonBuilder()
            .apply { setPrettyPrinting() }
            .create()

        val requestHeaders = gson.toJson(networkRequest.requestHeaders)
        val responseHeaders = gson.toJson(networkRequest.responseHeaders)
        val responseBody = gson.toJson(networkRequest.responseBody)
        val requestBody = if (networkRequest.requestBody.isNullOrEmpty()) "/" else gson.toJson(networkRequest.requestBody)
        // The stored duration is divided by 1000 and suffixed with " s", so 1500 becomes "1.5 s".
        val duration = "${networkRequest.duration / 1000f} s"
        val timestamp = TimeFormatter.format(networkRequest.timestamp)

        // This row order is the order the detail screen lists the fields in.
        val rows = ArrayList<ActivityRow>()
        rows += ActivityRow(R.string.shake_sdk_network_log_url_title, networkRequest.url)
        rows += ActivityRow(R.string.shake_sdk_network_log_method_title, networkRequest.method)
        rows += ActivityRow(R.string.shake_sdk_network_log_status_title, networkRequest.statusCode)
        rows += ActivityRow(R.string.shake_sdk_network_log_duration_title, duration)
        rows += ActivityRow(R.string.shake_sdk_network_log_request_body_title, requestBody)
        rows += ActivityRow(R.string.shake_sdk_network_log_request_headers_title, requestHeaders)
        rows += ActivityRow(R.string.shake_sdk_network_log_response_body_title, responseBody)
        rows += ActivityRow(R.string.shake_sdk_network_log_response_headers_title, responseHeaders)
        rows += ActivityRow(R.string.shake_sdk_activity_history_screen_timestamp, timestamp)
        return rows
    }

    /**
     * Every post helper returns early on null, which is what the failed casts in refreshItems pass
     * in, then builds the rows and assigns the title and rows together.
     */
    private fun postActivityDetail(activityEvent: ActivityEvent?) {
        activityEvent ?: return
        val rows = buildActivityRows(activityEvent)
        activityDetail.value = R.string.shake_sdk_activity_history_detail_screen_event to rows
    }

    private fun postConsoleLogDetail(consoleLogEvent: ConsoleLogEvent?) {
        consoleLogEvent ?: return
        val rows = buildConsoleLogRows(consoleLogEvent)
        consoleLogDetail.value = R.string.shake_sdk_activity_history_detail_console_log to rows
    }

    private fun postLogDetail(logEvent: LogEvent?) {
        logEvent ?: return
        val rows = buildLogRows(logEvent)
        logDetail.value = R.string.shake_sdk_activity_history_detail_custom_log to rows
    }

    private fun postNetworkDetail(networkRequest: NetworkRequest?) {
        networkRequest ?: return
        val rows = buildNetworkRows(networkRequest)
        networkDetail.value = R.string.shake_sdk_activity_history_detail_network_request to rows
    }

    private fun postNotificationDetail(notificationEvent: NotificationEventResource?) {
        notificationEvent ?: return
        val rows = buildNotificationRows(notificationEvent)
        notificationDetail.value = R.string.shake_sdk_activity_history_detail_notification_event to rows
    }

    private fun postSystemDetail(systemEvent: SystemEvent?) {
        systemEvent ?: return
        val rows = buildSystemRows(systemEvent)
        systemDetail.value = R.string.shake_sdk_activity_history_detail_system_event to rows
    }

    private fun postTouchDetail(touchEvent: TouchEvent?) {
        touchEvent ?: return
        val rows = buildTouchRows(touchEvent)
        touchDetail.value = R.string.shake_sdk_activity_history_detail_user_action to rows
    }

    /**
     * The coroutine runs in viewModelScope, which cancels it when the view model is cleared and
     * runs it on the main thread, where loading can be set. Nothing is collected when the source
     * or its flow is null.
     */
    private fun startCollecting() {
        viewModelScope.launch {
            val source = sendingStateSource ?: return@launch
            source.sendingStateFlow()
                ?.collect(LoadingEmitter())
        }
    }

    /**
     * All seven categories start out visible. These must stay declared above the init block,
     * because initializers run in declaration order, and refreshItems would otherwise read them as
     * false.
     */
    private var showUserActions = true
    private var showScreenEvents = true
    private var showNetworkTraffic = true
    private var showSystemEvents = true
    private var showNotifications = true
    private var showCustomLogs = true
    private var showConsoleLogs = true

    /**
     * Collection starts before the first list is built, and neither step waits on the other.
     */
    init {
        startCollecting()
        refreshItems()
    }

    /**
     * The ids 1 to 7 must match those in buildFilters. An unknown id changes no toggle but still
     * rebuilds the list.
     */
    fun setFilter(itemId: Int, checked: Boolean) {
        when (itemId) {
            1 -> showUserActions = checked
            2 -> showScreenEvents = checked
            3 -> showNetworkTraffic = checked
            4 -> showSystemEvents = checked
            5 -> showNotifications = checked
            6 -> showCustomLogs = checked
            7 -> showConsoleLogs = checked
        }
        refreshItems()
    }

    /**
     * Reports each toggle's id, label and current state in the same 1 to 7 order that setFilter
     * accepts.
     */
    fun buildFilters(): List<FilterItem> {
        val filters = ArrayList<FilterItem>()
        filters += FilterItem(1, R.string.shake_sdk_activity_history_dialog_user_actions, showUserActions)
        filters += FilterItem(2, R.string.shake_sdk_activity_history_dialog_screen_events, showScreenEvents)
        filters += FilterItem(3, R.string.shake_sdk_activity_history_dialog_network_traffic, showNetworkTraffic)
        filters += FilterItem(4, R.string.shake_sdk_activity_history_dialog_system_events, showSystemEvents)
        filters += FilterItem(5, R.string.shake_sdk_activity_history_dialog_notifications, showNotifications)
        filters += FilterItem(6, R.string.shake_sdk_activity_history_dialog_custom_logs, showCustomLogs)
        filters += FilterItem(7, R.string.shake_sdk_activity_history_dialog_console_logs, showConsoleLogs)
        return filters
    }

    /**
     * The log is named after the app, followed by "_activity_", a timestamp from TimeFormatter and
     * ".log", and it is placed in the app's cache directory.
     */
    fun exportActivityLog() {
        val logName = "${AppName.get(getApplication<Application>())}_activity_${
            TimeFormatter.fileTimestamp()
        }.log"
        val file = File(getApplication<Application>().cacheDir, logName)

        // The exporter receives the file's absolute path and the current visibleEvents, so active
        // filters shape the export.
        exporter?.export(ActivityLogExporter.Request(file.absolutePath, visibleEvents))
        if (file.exists())
            exportedFile.value = file
    }

    /**
     * An inner class, so that each Boolean emitted by the sending-state flow can be written
     * straight into this view model's loading LiveData.
     */
    private inner class LoadingEmitter : kotlinx.coroutines.flow.FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            loading.value = value
        }
    }
}
