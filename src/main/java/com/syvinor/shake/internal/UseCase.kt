/*
 * Subclasses implement invoke. execute launches it on the IO dispatcher in a scope that each
 * instance owns, so cancel reaches only this task's runs.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * One task of the SDK; execute runs it off the main thread.
 */
abstract class UseCase<P, R> {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract operator fun invoke(params: P?): R

    fun execute(params: P? = null) {
        scope.launch { invoke(params) }
    }

    /**
     * Stops the runs that have not finished.
     */
    fun cancel() {
        // cancelChildren leaves the scope's own job active, so execute still launches after
        // cancel.
        scope.coroutineContext.cancelChildren()
    }
}
