package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/**
 * A row of an ItemsDialog.
 */
data class DialogItem(val id: Int, val text: String, val icon: Drawable?)
