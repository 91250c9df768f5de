/*
 * Keyboard helpers for the SDK's screens. setup sets the window's soft-input mode to
 * adjust-resize, and onNavigatedBack hides the keyboard from the focused view.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity

object ActivityHelper {
    /** Lets the keyboard resize an SDK screen instead of covering its inputs. */
    @JvmStatic
    fun setup(activity: FragmentActivity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** Hides the keyboard when the user goes back. */
    @JvmStatic
    fun onNavigatedBack(activity: Activity) {
        // With no focused view there is no window token, so nothing is hidden.
        val focus = activity.currentFocus ?: return
        activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
