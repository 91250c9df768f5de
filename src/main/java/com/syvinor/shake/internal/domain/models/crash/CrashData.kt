package com.syvinor.shake.internal.domain.models.crash

/**
 * The stack trace of each live thread at the time of a crash.
 */
data class CrashData(val threads: List<String>)
