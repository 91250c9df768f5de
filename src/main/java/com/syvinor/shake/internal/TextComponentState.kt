package com.syvinor.shake.internal

/** A row of text, given as text or as a string resource. */
data class TextComponentState(val text: CharSequence?, val textRes: Int?) : BaseListItem(-1, 2, "")
