/*
 * Builds an AlertDialog whose rows show each item's text with its icon at the start side. The
 * click handler reads the listener field at tap time, so the listener can be set before or after
 * build. With none set, a tap only closes the dialog.
 */
package com.syvinor.shake.internal;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * A dialog that lists its items, each with its icon; a tap on one hands it to the listener.
 */
public final class ItemsDialog {

    private final int titleRes;
    private final String title;
    private final ArrayList<DialogItem> items;
    /**
     * Read on each tap rather than captured when build runs.
     */
    private Function1<DialogItem, ?> onItemClickListener;

    /**
     * title, when given, is shown instead of titleRes.
     */
    public ItemsDialog(int titleRes, String title, ArrayList<DialogItem> items) {
        this.titleRes = titleRes;
        this.title = title;
        this.items = items;
    }

    public void setOnItemClickListener(Function1<DialogItem, ?> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Dialog build(Context context) {
        ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(context, android.R.layout.select_dialog_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast relies on the stock select_dialog_item layout being a single TextView.
                TextView row = (TextView) super.getView(position, convertView, parent);
                DialogItem item = getItem(position);
                // Overrides the text ArrayAdapter took from the item's toString.
                row.setText(item.getText());
                // A relative drawable, so the icon follows right-to-left layouts. The row's start
                // padding doubles as the gap between icon and text.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
                row.setCompoundDrawablePadding(row.getPaddingStart());
                return row;
            }
        };
        return new AlertDialog.Builder(context)
                .setTitle(title != null ? title : context.getString(titleRes))
                .setAdapter(adapter, (dialog, which) -> {
                    if (onItemClickListener != null) {
                        // which is the tapped position in items, the same list the adapter shows.
                        onItemClickListener.invoke(items.get(which));
                    }
                })
                .create();
    }
}
