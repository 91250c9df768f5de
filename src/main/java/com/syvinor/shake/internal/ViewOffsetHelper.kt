/*
 * Converts dp to pixels with the screen's density, e.g. 8 dp at density 2 gives 16 px.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.util.TypedValue

object ViewOffsetHelper {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
