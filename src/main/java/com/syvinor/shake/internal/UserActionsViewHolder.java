/*
 * Shows a UserActionComponent's text and icon in a row and forwards row clicks to its onPressed.
 * Both views are found and null-checked once in the constructor and reused for each bind.
 * setComponent must come before bind, because bind and every later click read the component
 * through getComponent, which throws if it was never set.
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

public final class UserActionsViewHolder extends ComponentViewHolder {

    public UserActionComponent component;

    private final TextView contentText;

    private ImageView icon;

    public UserActionsViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        // A layout without either view id fails here at construction, through the null checks,
        // rather than at bind.
        View findViewById = view.findViewById(
                R.id.shake_sdk_user_actions_content);
        Intrinsics.checkNotNullExpressionValue(findViewById,
                "itemView.findViewById(R.…sdk_user_actions_content)");
        this.contentText = (TextView) findViewById;
        View findViewById2 = view.findViewById(
                R.id.shake_sdk_user_actions_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById2,
                "itemView.findViewById(R.…ke_sdk_user_actions_icon)");
        this.icon = (ImageView) findViewById2;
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
                // The component is looked up at click time, so rebinding the holder to another
                // component also changes which callback runs.
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(view, new ItemClickListener());
        contentText.setText(getComponent().getText());
        // The icon is an integer resource id passed straight to the image view.
        icon.setImageResource(getComponent().getIconRes());
    }

    public final void setComponent(UserActionComponent userActionComponent) {
        Intrinsics.checkNotNullParameter(userActionComponent, "<set-?>");
        this.component = userActionComponent;
    }

    public final UserActionComponent getComponent() {
        UserActionComponent userActionComponent = this.component;
        if (userActionComponent != null) {
            return userActionComponent;
        }
        // Reached only when setComponent was never called; the throw null after it just ends the
        // method.
        Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }
}
