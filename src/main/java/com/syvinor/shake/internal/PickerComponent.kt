package com.syvinor.shake.internal

import android.graphics.drawable.Drawable

/**
 * A form field whose answer is one of its items; title, when given, comes before titleRes.
 */
data class PickerComponent(val items: List<PickerItem>, val titleRes: Int, val title: String?)

/**
 * One choice of a picker; text and icon, when given, come before their resources.
 */
data class PickerItem(val id: Int, val text: String?, val textRes: Int?, val icon: Drawable?, val iconRes: Int?)
