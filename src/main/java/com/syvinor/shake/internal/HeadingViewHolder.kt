/*
 * Shows a HeadingComponent's text; setComponent must come before bind, since component is
 * lateinit.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

class HeadingViewHolder(view: View) : ComponentViewHolder(view) {
    private val text = view.findViewById<TextView>(R.id.shake_sdk_heading_text)!!
    private lateinit var component: HeadingComponent

    fun setComponent(component: HeadingComponent) {
        this.component = component
    }

    override fun bind() {
        text.text = component.text
    }
}
