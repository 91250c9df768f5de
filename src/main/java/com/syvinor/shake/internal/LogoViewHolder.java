/*
 * Binds an ActionButtonItem's icon and title resources into a row and forwards row clicks to the
 * item's onPressed. Unlike the other holders here, it finds its image and text views again on
 * every bind instead of caching them in the constructor.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shows an ActionButtonItem as an icon and title; setComponent must run before bind, since getComponent
 * fails rather than returning null.
 */
public final class LogoViewHolder extends ComponentViewHolder {

    public ActionButtonItem component;

    public LogoViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bind() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        final class OnPressedHandler extends Lambda implements Function1 {

            OnPressedHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                Intrinsics.checkNotNullParameter(clicked, "it");
                // The component is fetched when the click happens, so the callback belongs to the
                // item set at that moment.
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(view, new OnPressedHandler());
        // These lookups are unchecked, so a missing view id gives null and fails at the
        // setImageResource or setText call below.
        ImageView imageView = (ImageView)this.itemView.findViewById(R.id.shake_sdk_image_logo);
        TextView textView = (TextView)this.itemView.findViewById(R.id.shake_sdk_text_logo);
        imageView.setImageResource(getComponent().getIconRes());
        // The title is a string resource id resolved through the item's context; getText returns a
        // CharSequence, so any styling in the resource is kept.
        textView.setText(this.itemView.getContext().getText(getComponent().getTitleRes()));
    }

    public final void setComponent(ActionButtonItem actionItem2) {
        Intrinsics.checkNotNullParameter(actionItem2, "<set-?>");
        this.component = actionItem2;
    }

    public final ActionButtonItem getComponent() {
        ActionButtonItem actionItem2 = this.component;
        if (actionItem2 != null) {
            return actionItem2;
        }
        // Throws when setComponent was never called; the throw null after it is unreachable.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }
}
