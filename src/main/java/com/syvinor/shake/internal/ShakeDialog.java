/*
 * Holds a dialog's texts, actions and cancelable flag, and build turns them into a new AlertDialog
 * each time it is called. The second constructor replaces masked arguments with defaults and
 * delegates to the first.
 */
package com.syvinor.shake.internal;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A message with a title, a button that closes it and, optionally, a second button.
 */
public final class ShakeDialog {

    private final String title;
    private final String message;
    private final String positiveButton;
    private final String negativeButton;
    /**
     * Either action may be null; a click then only closes the dialog, which AlertDialog does after
     * any button click.
     */
    private final Function0<?> onPositive;
    private final Function0<?> onNegative;
    private final boolean cancelable;

    public ShakeDialog(String title, String message, String positiveButton, String negativeButton,
            Function0<?> onPositive, Function0<?> onNegative, boolean cancelable) {
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.onPositive = onPositive;
        this.onNegative = onNegative;
        this.cancelable = cancelable;
    }

    /**
     * Bits 8, 16, 32 and 64 of mask give the second button, both actions and cancelable their
     * defaults: none, none, none and true.
     */
    public ShakeDialog(String title, String message, String positiveButton, String negativeButton,
            Function0<?> onPositive, Function0<?> onNegative, boolean cancelable, int mask, DefaultConstructorMarker marker) {
        // For example, mask 72 (8 + 64) drops negativeButton and makes the dialog cancelable while
        // keeping both actions, and mask 0 keeps every argument as passed. Bits 1, 2 and 4 are
        // never read, and marker is ignored.
        this(title, message, positiveButton, (mask & 8) != 0 ? null : negativeButton, (mask & 16) != 0 ? null : onPositive,
                (mask & 32) != 0 ? null : onNegative, (mask & 64) != 0 || cancelable);
    }

    /**
     * Each call builds a separate Dialog from the same fields and does not show it.
     */
    public Dialog build(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButton, (dialog, which) -> {
                    if (onPositive != null) onPositive.invoke();
                });
        // Without negative text no second button is added, so onNegative never runs.
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, (dialog, which) -> {
                if (onNegative != null) onNegative.invoke();
            });
        }
        return builder.create();
    }
}
