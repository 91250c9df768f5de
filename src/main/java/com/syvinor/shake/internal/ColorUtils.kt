/*
 * alpha keeps the RGB bits and sets the alpha byte to 0x80, so 0xFF3366CC becomes 0x803366CC.
 */
package com.syvinor.shake.internal

object ColorUtils {
    /** The colour at half opacity. */
    fun alpha(color: Int) = color and 0xFFFFFF or 0x80000000.toInt()
}
