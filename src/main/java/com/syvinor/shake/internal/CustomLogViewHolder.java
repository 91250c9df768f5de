package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * Shows a CustomLogComponent's message and log level; setComponent must run before bind, since
 * getComponent fails rather than returning null.
 */
public final class CustomLogViewHolder extends ComponentViewHolder {

    public CustomLogComponent component;

    private final TextView logContent;

    private final TextView logWarning;

    public CustomLogViewHolder(View view) {
        super(view);
        yh.i_2.f(view, "itemView");
        View findViewById = view.findViewById(R.id.shake_sdk_custom_log_content);
        yh.i_2.e(findViewById, "itemView.findViewById(R.…e_sdk_custom_log_content)");
        this.logContent = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.shake_sdk_custom_log_warning);
        yh.i_2.e(findViewById2, "itemView.findViewById(R.…e_sdk_custom_log_warning)");
        this.logWarning = (TextView) findViewById2;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        yh.i_2.e(view, "itemView");
        final class ItemClickListener extends yh.j_2 implements xh.l_2 {

            ItemClickListener() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                yh.i_2.f((View) clicked, "it");
                getComponent().getOnPressed().d();
                return lh.j_2.a;
            }
        }
        // Rebinding replaces the listener; the tap reads getComponent() at click time, so it acts
        // on the component set last.
        ViewClickBinder.setClickListener(view, new ItemClickListener());
        logContent.setText(getComponent().getMessage());
        // The level string is shown as is; a null level leaves the warning view empty.
        logWarning.setText(getComponent().getLogLevel());
    }

    public final void setComponent(CustomLogComponent customLogComponent) {
        yh.i_2.f(customLogComponent, "<set-?>");
        this.component = customLogComponent;
    }

    public final CustomLogComponent getComponent() {
        CustomLogComponent customLogComponent = this.component;
        if (customLogComponent != null) {
            return customLogComponent;
        }
        yh.i_2.l("component");
        throw null;
    }
}
