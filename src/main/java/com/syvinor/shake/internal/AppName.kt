/*
 * Resolves the host app's display name from its application info through the package manager.
 */
package com.syvinor.shake.internal

import android.content.Context

object AppName {
    /**
     * The host app's label.
     */
    fun get(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
