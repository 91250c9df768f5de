/*
 * Holder of a button row: shows the ButtonItem's title and runs its onPressed on a tap.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

class ButtonViewHolder(view: View) : ComponentViewHolder(view) {
    private val text = view.findViewById<TextView>(R.id.shake_sdk_button_text)!!
    private lateinit var component: ButtonItem

    fun setComponent(component: ButtonItem) {
        this.component = component
    }

    override fun bind() {
        // The listener reads component when tapped, so after a rebind it runs the newest item's
        // onPressed.
        ViewClickBinder.setClickListener(itemView) { component.onPressed.invoke() }
        text.text = component.title
    }
}
