/*
 * Shows a ValidationComponent's text in its row. setComponent must run before bind, since the
 * lateinit component throws if it is read unset.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

class ValidationViewHolder(view: View) : ComponentViewHolder(view) {
    private val text = view.findViewById<TextView>(R.id.shake_sdk_validation_text)!!
    private lateinit var component: ValidationComponent

    fun setComponent(component: ValidationComponent) {
        this.component = component
    }

    override fun bind() {
        text.text = component.text
    }
}
