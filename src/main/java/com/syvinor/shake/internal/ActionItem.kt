package com.syvinor.shake.internal

/** A system-event row. */
data class ActionItem(val title: String, val onPressed: () -> Unit) : BaseListItem(-1, 6, "")
