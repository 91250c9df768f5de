package com.syvinor.shake.internal

import android.content.Context
import android.content.Intent

/** Opens the Shake screen host on a ticket's chat. */
class ShakeReportOpener(private val context: Context) {
    fun openChat(ticketId: String) {
        context.startActivity(
            Intent().setClassName(context, "com.syvinor.shake.ui.ShakeActivity")
                .putExtra("shakeScreen", 3)
                .putExtra("ticketId", ticketId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
