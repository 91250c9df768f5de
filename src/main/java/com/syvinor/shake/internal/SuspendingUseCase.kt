/*
 * Base for steps that each own one coroutine scope on the IO dispatcher. Its SupervisorJob keeps
 * one failed launch from cancelling the scope or the other launches.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A step that runs as a coroutine in its own scope, off the main thread.
 */
abstract class SuspendingUseCase<P, R> {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getCoroutineScope(): CoroutineScope = coroutineScope

    abstract suspend fun processNotification(params: P?)
}
