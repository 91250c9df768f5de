/*
 * A static entry point that installs a lambda as a view's click listener.
 */
package com.syvinor.shake.internal

import android.view.View

object ViewClickBinder {
    @JvmStatic
    fun setClickListener(view: View, onClick: (View) -> Unit) {
        view.setOnClickListener(onClick)
    }
}
