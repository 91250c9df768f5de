/*
 * Passing the layout id to AppCompatActivity's constructor makes it inflate that layout during
 * onCreate, so subclasses need no setContentView.
 */
package com.syvinor.shake.ui.base;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the SDK's activities: shows the given layout.
 */
public abstract class LoggerActivity extends AppCompatActivity {
    public LoggerActivity(@LayoutRes int layoutRes) {
        super(layoutRes);
    }
}
