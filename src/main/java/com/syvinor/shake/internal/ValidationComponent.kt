package com.syvinor.shake.internal

/** A message that tells what an input lacks. */
data class ValidationComponent(val text: String) : BaseListItem(-1, 5, "")
