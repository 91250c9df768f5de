/*
 * Supplies no-op beforeTextChanged and afterTextChanged bodies; subclasses may still override them
 * but need not.
 */
package com.syvinor.shake.internal

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose subclasses only handle onTextChanged. */
abstract class TextChangeListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
