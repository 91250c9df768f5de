/*
 * Holds the draft of the report being written as three mutable properties; reset clears all of
 * them and onShakeClosed calls it.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ShakeReport

/**
 * The report that the user is writing in this Shake session: its title, description and report.
 */
class SessionController {
    var title: String? = null
    var description: String? = null
    var shakeReport: ShakeReport? = null

    fun reset() {
        title = null
        description = null
        shakeReport = null
    }

    /**
     * A session ends when Shake closes, whether the user closed it or the report was sent.
     */
    fun onShakeClosed(dismissed: Boolean) {
        // Clears the draft whatever dismissed says, so the next session starts empty.
        reset()
    }
}
