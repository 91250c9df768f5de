/*
 * Maps a child's drawing rectangle into an ancestor's coordinates. offsetDescendantRectToMyCoords
 * throws when the child is not inside the ancestor.
 */
package com.syvinor.shake.internal

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** The child's bounds in the coordinates of its ancestor. */
    @JvmStatic
    fun getRelativeRect(child: View, ancestor: ViewGroup) =
        Rect().also { child.getDrawingRect(it); ancestor.offsetDescendantRectToMyCoords(child, it) }
}
