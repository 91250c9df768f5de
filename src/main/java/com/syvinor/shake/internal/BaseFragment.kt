/*
 * Base fragment of the SDK's screens: Fragment's constructor inflates the given layout, and
 * subclasses reach the current theme and the host activity's navigation callbacks.
 */
package com.syvinor.shake.internal

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader

/** The base of every SDK screen: its layout, the theme and the host activity's callbacks. */
abstract class BaseFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {
    val themeLoader: ShakeThemeLoader? get() = ServiceLocator.getThemeLoader()

    /**
     * With as?, no activity or one that does not implement ShakeScreenCallbacks gives null, and
     * navigateBack and close then do nothing.
     */
    val screenCallbacks: ShakeScreenCallbacks? get() = activity as? ShakeScreenCallbacks

    /** One screen back, as the system back key does. */
    fun navigateBack() {
        screenCallbacks?.onBackRequested()
    }

    /** Closes Shake. */
    fun close() {
        screenCallbacks?.closeShake()
    }
}
