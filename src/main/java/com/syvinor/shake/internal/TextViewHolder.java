/*
 * Binds a single text row of a component list: bind shows the component's text, or failing that
 * its string resource, on the one TextView found at construction. setComponent must come before
 * bind, because getComponent throws while the component is unset.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import kotlin.jvm.internal.Intrinsics;

public final class TextViewHolder extends ComponentViewHolder {
    public TextComponentState component;
    private final TextView textView;

    public TextViewHolder(View v) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "itemView");
        View findViewById = v.findViewById(R.id.shake_sdk_text_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_text_view)");
        this.textView = (TextView) findViewById;
    }

    @Override
    public void bind() {
        TextView textView = this.textView;
        TextComponentState component = getComponent();
        // The text is the direct text if set, then the string for getTextRes, then an empty
        // string, so setText always replaces what a recycled view showed before.
        CharSequence text = component.getText();
        if (text == null) {
            if (component.getTextRes() != null) {
                int intValue = component.getTextRes().intValue();
                text = this.itemView.getContext().getText(intValue);
            }
            if (text == null) {
                text = "";
            }
        }
        textView.setText(text);
    }

    public final void setComponent(TextComponentState component) {
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.component = component;
    }

    /**
     * Throws UninitializedPropertyAccessException before setComponent; the throw null after it is
     * never reached.
     */
    public final TextComponentState getComponent() {
        TextComponentState component = this.component;
        if (component != null) {
            return component;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("component");
            throw null;
        }
    }
}
