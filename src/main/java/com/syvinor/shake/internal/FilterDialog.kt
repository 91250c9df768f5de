/*
 * Builds an AlertDialog without showing it; each box starts from its FilterItem's checked value.
 */
package com.syvinor.shake.internal

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A dialog of check boxes, one for each filter; each change goes to onFilterChanged at once.
 */
class FilterDialog(@StringRes private val titleRes: Int, private val filters: List<FilterItem>) {
    var onFilterChanged: ((FilterItem, Boolean) -> Unit)? = null

    /**
     * Names, states and filters share one order, so the clicked index picks filters[which]. With
     * onFilterChanged null the boxes still toggle, but no caller is told.
     */
    fun create(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle(titleRes)
        .setMultiChoiceItems(
            filters.map { context.getString(it.titleRes) }.toTypedArray(),
            filters.map { it.checked }.toBooleanArray(),
        ) { _, which, checked -> onFilterChanged?.invoke(filters[which], checked) }
}
