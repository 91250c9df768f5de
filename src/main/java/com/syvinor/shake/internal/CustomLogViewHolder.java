/*
 * Displays a CustomLogComponent in a list row: setComponent must run before bind, which writes the
 * message and log level into two text views and routes clicks on the whole row to the component's
 * onPressed. Both text views are looked up once in the constructor and reused on every later bind.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CustomLogViewHolder extends ComponentViewHolder {

    public CustomLogComponent component;

    private final TextView logContent;

    private final TextView logWarning;

    public CustomLogViewHolder(View view) {
        super(view);
        // Each lookup below is null-checked, so a layout lacking either view id fails here at
        // construction instead of later during bind.
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R.id.shake_sdk_custom_log_content);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…e_sdk_custom_log_content)");
        this.logContent = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.shake_sdk_custom_log_warning);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.…e_sdk_custom_log_warning)");
        this.logWarning = (TextView) findViewById2;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        final class ItemClickListener extends Lambda implements Function1 {

            ItemClickListener() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                Intrinsics.checkNotNullParameter(clicked, "it");
                // The component is read when the click happens, not when bind runs, so the
                // callback of whatever component is set at click time is invoked.
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(view, new ItemClickListener());
        logContent.setText(getComponent().getMessage());
        // The log level string is shown exactly as stored, with no mapping or formatting.
        logWarning.setText(getComponent().getLogLevel());
    }

    public final void setComponent(CustomLogComponent customLogComponent) {
        Intrinsics.checkNotNullParameter(customLogComponent, "<set-?>");
        this.component = customLogComponent;
    }

    public final CustomLogComponent getComponent() {
        CustomLogComponent customLogComponent = this.component;
        if (customLogComponent != null) {
            return customLogComponent;
        }
        // An unset component throws an uninitialized-property exception; the throw null after it
        // is never reached and only ends the method without a return value.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }
}
