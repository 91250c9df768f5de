/*
 * Builds a ChatNotificationHandler from the service locator's feature flags and user repository,
 * plus a report opener bound to this activity, and runs it with the launching intent.
 */
package com.syvinor.shake.ui

import android.app.Activity
import android.os.Bundle
import com.syvinor.shake.internal.ChatNotificationHandler
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.ShakeReportOpener

/** The target of a chat notification's tap: opens that chat when the handler allows, then ends. */
class ChatLauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChatNotificationHandler(
            ServiceLocator.getFeatureFlagProvider(),
            ServiceLocator.getUserRepository(),
            ShakeReportOpener(this),
        ).invoke(ChatNotificationHandler.Params(intent))
        // Finishing right after the handler runs leaves no screen of this activity behind.
        finish()
    }
}
