/*
 * Keeps the set of keys whose sends are running in a StateFlow, and each observer maps that set to
 * whether its key is in it. Report uploads use one fixed key, set and cleared through
 * setReportSending, while whileSending holds any key for the length of a suspend block.
 */
package com.syvinor.shake.internal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Whether something is on its way to the server, by key (a ticket's id for its chat messages). */
class SendingStateSource {
    /**
     * update swaps the set atomically, so concurrent adds and removes of different keys all take
     * effect.
     */
    private val sending = MutableStateFlow(emptySet<String>())

    /**
     * Emits the current answer first, then again on every change of the set, even when the answer
     * for this key stays the same.
     */
    fun observe(params: Params): Flow<Boolean> = sending.map { params.ticketId in it }

    /** True while a report upload runs. */
    fun sendingStateFlow(): Flow<Boolean> = observe(Params(REPORT))

    /** Marks the start (true) or the end (false) of a report upload. */
    fun setReportSending(sending: Boolean) = this.sending.update { if (sending) it + REPORT else it - REPORT }

    suspend fun <T> whileSending(key: String, block: suspend () -> T): T {
        sending.update { it + key }
        try {
            return block()
        } finally {
            // The key is removed however the block ends: result, exception or cancellation. Two
            // overlapping calls with one key share one set entry, so the first to finish clears
            // it.
            sending.update { it - key }
        }
    }

    data class Params(val ticketId: String)

    private companion object {
        const val REPORT = "report"
    }
}

/** The view model's badge shows whether a report upload runs, for as long as the view model lives. */
fun ViewModel.showReportSending(badge: MutableLiveData<Boolean>) {
    val source = ServiceLocator.getSendingStateSource() ?: return
    // Returns without observing before the SDK is started. Collecting in viewModelScope sets badge
    // on the main thread and stops when the view model is cleared.
    viewModelScope.launch { source.sendingStateFlow().collect { badge.value = it } }
}
