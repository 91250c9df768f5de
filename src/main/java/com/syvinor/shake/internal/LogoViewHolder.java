package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * Shows an ActionItem2 as an icon and title; setComponent must run before bind, since getComponent
 * fails rather than returning null.
 */
public final class LogoViewHolder extends ComponentViewHolder {

    public ActionItem2 component;

    public LogoViewHolder(View view) {
        super(view);
        yh.i_2.f(view, "itemView");
    }

    @Override
    public void bind() {
        View view = this.itemView;
        yh.i_2.e(view, "itemView");
        final class OnPressedHandler extends yh.j_2 implements xh.l_2 {

            OnPressedHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                yh.i_2.f((View) clicked, "it");
                getComponent().getOnPressed().d();
                return lh.j_2.a;
            }
        }
        ViewClickBinder.setClickListener(view, new OnPressedHandler());
        ImageView imageView = (ImageView)this.itemView.findViewById(R.id.shake_sdk_image_logo);
        TextView textView = (TextView)this.itemView.findViewById(R.id.shake_sdk_text_logo);
        imageView.setImageResource(getComponent().getIconRes());
        // getTitleRes is a string resource id, resolved through the item's context so it follows
        // the current configuration.
        textView.setText(this.itemView.getContext().getText(getComponent().getTitleRes()));
    }

    public final void setComponent(ActionItem2 actionItem2) {
        yh.i_2.f(actionItem2, "<set-?>");
        this.component = actionItem2;
    }

    public final ActionItem2 getComponent() {
        ActionItem2 actionItem2 = this.component;
        if (actionItem2 != null) {
            return actionItem2;
        }
        yh.i_2.l("component");
        // Reached only when component was never set.
        throw null;
    }
}
