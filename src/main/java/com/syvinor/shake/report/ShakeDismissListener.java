/*
 * A single-method callback, so hosts can pass a lambda.
 */
package com.syvinor.shake.report;

/**
 * Told when the user closes the Shake screen.
 */
public interface ShakeDismissListener {
    void onShakeDismiss();
}
