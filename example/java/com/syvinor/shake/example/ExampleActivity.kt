/*
 * Fills the whole screen with one centered text view whose text comes from a string resource.
 */
package com.syvinor.shake.example

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.syvinor.shake.R

/** The host app's own screen, the one that a new ticket's screenshot shows. */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built in code, so this screen needs no layout resource; the float textSize
        // setter takes scaled pixels.
        setContentView(TextView(this).apply {
            setText(R.string.example_home_text)
            textSize = 24f
            gravity = Gravity.CENTER
        })
    }
}
