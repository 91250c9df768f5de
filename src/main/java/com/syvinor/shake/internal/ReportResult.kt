package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport

/**
 * The parts of a collected report; each is null when it was not asked for or could not be made.
 */
data class ReportResult(
    val report: ShakeReport?,
    val screenshotPath: String?,
    val recordingPath: String?,
    val isCancelled: Boolean,
)
