/*
 * Binds a text input row of a form list to a TextInputItem, whose callbacks carry the behaviour.
 * onPrimaryClick receives every text change, onSecondaryClick acts as a validator, and onDismiss
 * is told the validation result as a boolean. Validity decides the row's background: an error
 * border when the text is invalid, otherwise the normal border, switched to the outline border
 * while the field has focus. setComponent must be called before bind and before any text or focus
 * event, since getComponent throws while the component is unset.
 */
package com.syvinor.shake.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InputViewHolder extends ComponentViewHolder {
    public TextInputItem component;
    private LinearLayout root;
    private TextView title;
    private EditText editText;
    private ImageView requiredDot;
    private Drawable normalBackground;
    private Drawable focusedBackground;
    private Drawable errorBackground;

    public InputViewHolder(View v) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "itemView");

        View findViewById = v.findViewById(R.id.shake_sdk_input_root);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_input_root)");
        this.root = (LinearLayout) findViewById;

        View findViewById2 = v.findViewById(R.id.shake_sdk_input_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_input_title)");
        this.title = (TextView) findViewById2;

        View findViewById3 = v.findViewById(R.id.shake_sdk_input_edit_text);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.i…hake_sdk_input_edit_text)");
        this.editText = (EditText) findViewById3;

        View findViewById4 = v.findViewById(R.id.shake_sdk_input_required_dot);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.…e_sdk_input_required_dot)");
        this.requiredDot = (ImageView) findViewById4;

        ShakeThemeLoader theme = getThemeLoader();
        // All three backgrounds share the theme's secondary background fill and differ only in
        // stroke colour. A missing theme gives colour 0, which is fully transparent.
        this.normalBackground = createBorderDrawable(theme != null ? theme.getSecondaryBackgroundColor() : 0);
        ShakeThemeLoader outlineTheme = getThemeLoader();
        this.focusedBackground = createBorderDrawable(outlineTheme != null ? outlineTheme.getOutlineColor() : 0);
        this.errorBackground = createBorderDrawable(ContextCompat.getColor(v.getContext(), R.color.shake_sdk_error_color));
        ShakeThemeLoader elevationTheme = getThemeLoader();
        // Elevation falls back to 0 when no theme is loaded.
        this.root.setElevation(elevationTheme != null ? elevationTheme.getElevation() : 0.0f);

        this.editText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Forwards the full current text on every change, including changes made by
                // setText during bind.
                Intrinsics.checkNotNullParameter(charSequence, "s");
                Function1 primaryClick = InputViewHolder.this.getComponent().getOnPrimaryClick();
                if (primaryClick != null) primaryClick.invoke(charSequence.toString());
            }
        });

        // The focus listener calls a static helper with this holder, so it reads whichever
        // component is set at the time of the event.
        this.editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(InputViewHolder.this, view, hasFocus));
    }

    /**
     * The 2 dp stroke width is truncated to whole pixels. The corner radius comes from the theme,
     * or is 0 without one.
     */
    private final Drawable createBorderDrawable(int borderColor) {
        int strokeWidth = (int) ViewOffsetHelper.dpToPx(itemView.getContext(), 2.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        ShakeThemeLoader theme = getThemeLoader();
        gradientDrawable.setColor(theme != null ? theme.getSecondaryBackgroundColor() : 0);
        gradientDrawable.setStroke(strokeWidth, borderColor);
        ShakeThemeLoader radiusTheme = getThemeLoader();
        gradientDrawable.setCornerRadius(radiusTheme != null ? radiusTheme.getBorderRadius() : 0.0f);
        return gradientDrawable;
    }

    /**
     * Validation runs both when the field gains focus and when it loses it. An invalid value keeps
     * the error border whatever the focus state. For a valid value, applyDefaultBackground sets
     * the normal border, which the outline then replaces while the field is focused.
     */
    private static final void onFocusChanged(InputViewHolder inputViewHolder, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(inputViewHolder, "this$0");
        if (!inputViewHolder.isValid()) {
            Function1 onDismiss = inputViewHolder.getComponent().getOnDismiss();
            if (onDismiss != null) {
                onDismiss.invoke(Boolean.FALSE);
            }
            inputViewHolder.applyErrorBackground();
        } else {
            Function1 onDismiss2 = inputViewHolder.getComponent().getOnDismiss();
            if (onDismiss2 != null) {
                onDismiss2.invoke(Boolean.TRUE);
            }
            inputViewHolder.applyDefaultBackground();
            if (hasFocus) {
                inputViewHolder.applyOutlineBackground();
            } else {
                inputViewHolder.applyNormalBackground();
            }
        }
    }

    @Override
    public void bind() {
        CharSequence subtitle;
        TextView textView = this.title;
        TextInputItem component = getComponent();
        // The title text is the subtitle if set, otherwise the string for the integer in
        // getIconRes, otherwise an empty string.
        if (component.getSubtitle() != null) {
            subtitle = component.getSubtitle();
        } else {
            if (component.getIconRes() != null) {
                int intValue = component.getIconRes().intValue();
                subtitle = itemView.getContext().getText(intValue);
            } else {
                subtitle = null;
            }
            if (subtitle == null) {
                subtitle = "";
            }
        }
        textView.setText(subtitle);
        // The min and max length values are applied as line counts on the EditText, not as
        // character counts. The number of characters is capped only by the limit filter.
        if (getComponent().getMinLength() != null) {
            int intValue2 = ((Number)getComponent().getMinLength()).intValue();
            this.editText.setMinLines(intValue2);
        }
        if (getComponent().getMaxLength() != null) {
            int intValue3 = ((Number)getComponent().getMaxLength()).intValue();
            this.editText.setMaxLines(intValue3);
        }
        if (getComponent().getLimit() != null) {
            int intValue4 = ((Number)getComponent().getLimit()).intValue();
            // Example: a limit of 200 installs a single LengthFilter(200), replacing any filters
            // already on the field.
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(intValue4)});
        } else {
            // A recycled holder drops the limit of the item it showed before.
            this.editText.setFilters(new InputFilter[0]);
        }
        this.editText.setInputType(getComponent().getInputType());
        this.editText.setEnabled(getComponent().isEnabled());
        // setText runs after the filters are set, so bound text longer than the limit is cut by
        // the filter. The text watcher also reports the bound text to onPrimaryClick.
        this.editText.setText(getComponent().getText());
        this.requiredDot.setVisibility(getComponent().isRequired() ? View.VISIBLE : View.GONE);
        // Checks the freshly bound text so a recycled row shows the right border immediately,
        // before any focus change.
        updateBackground();
    }

    /**
     * Handles validity the same way as a focus change, but without the outline state. Both paths
     * call onDismiss with the result each time.
     */
    private final void updateBackground() {
        if (!isValid()) {
            Function1 onDismiss = getComponent().getOnDismiss();
            if (onDismiss != null) {
                onDismiss.invoke(Boolean.FALSE);
            }
            applyErrorBackground();
        } else {
            Function1 onDismiss2 = getComponent().getOnDismiss();
            if (onDismiss2 != null) {
                onDismiss2.invoke(Boolean.TRUE);
            }
            applyDefaultBackground();
        }
    }

    private final void applyNormalBackground() {
        this.root.setBackground(this.normalBackground);
    }

    private final void applyDefaultBackground() {
        this.root.setBackground(this.normalBackground);
    }

    // Valid when there is no validator, the validator accepts the text, or the text is blank
    private final boolean isValid() {
        String textStr = this.editText.getText().toString();
        Function1 secondaryClick = getComponent().getOnSecondaryClick();
        // onSecondaryClick must return a Boolean. Because of short-circuit evaluation, the blank
        // check runs only when the validator rejects the text.
        return secondaryClick == null || ((Boolean) secondaryClick.invoke(textStr)).booleanValue() || StringsKt.isBlank(textStr);
    }

    private final void applyOutlineBackground() {
        this.root.setBackground(this.focusedBackground);
    }

    private final void applyErrorBackground() {
        this.root.setBackground(this.errorBackground);
    }

    public final void setComponent(TextInputItem component) {
        Intrinsics.checkNotNullParameter(component, "<set-?>");
        this.component = component;
    }

    /**
     * Throws UninitializedPropertyAccessException when called before setComponent; the throw null
     * that follows is never reached.
     */
    public final TextInputItem getComponent() {
        TextInputItem component = this.component;
        if (component != null) {
            return component;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("component");
            throw null;
        }
    }
}
