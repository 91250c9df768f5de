/*
 * Builds an ACTION_SEND chooser for one file, shared through the SDK's FileProvider URI.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * Offers a text file, such as an exported activity log, to the apps that can send it.
 */
object FileSharer {
    @JvmStatic
    fun share(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(context, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity,
        // and the read grant goes with the URI.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
