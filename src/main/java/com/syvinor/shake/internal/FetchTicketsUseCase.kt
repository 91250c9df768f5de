package com.syvinor.shake.internal

/**
 * Brings the tickets that changed on the server into the local store.
 */
class FetchTicketsUseCase : UseCase<Unit, Unit>() {
    override fun invoke(params: Unit?) {
    }
}
