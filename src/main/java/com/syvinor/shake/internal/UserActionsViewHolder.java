package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.shake.R;

/**
 * Shows a UserActionComponent's text and icon; setComponent must run before bind, since
 * getComponent fails rather than returning null.
 */
public final class UserActionsViewHolder extends ComponentViewHolder {

    public UserActionComponent component;

    private final TextView contentText;

    private ImageView icon;

    public UserActionsViewHolder(View view) {
        super(view);
        yh.i_2.f(view, "itemView");
        // Views are looked up once here; bind only updates them, so a recycled holder reuses the
        // same TextView and ImageView.
        View findViewById = view.findViewById(
                R.id.shake_sdk_user_actions_content);
        yh.i_2.e(findViewById,
                "itemView.findViewById(R.…sdk_user_actions_content)");
        this.contentText = (TextView) findViewById;
        View findViewById2 = view.findViewById(
                R.id.shake_sdk_user_actions_icon);
        yh.i_2.e(findViewById2,
                "itemView.findViewById(R.…ke_sdk_user_actions_icon)");
        this.icon = (ImageView) findViewById2;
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
        // The listener is replaced on every bind and reads the component when tapped, so a rebound
        // holder runs the latest item's action.
        ViewClickBinder.setClickListener(view, new ItemClickListener());
        contentText.setText(getComponent().getText());
        icon.setImageResource(getComponent().getIconRes());
    }

    public final void setComponent(UserActionComponent userActionComponent) {
        yh.i_2.f(userActionComponent, "<set-?>");
        this.component = userActionComponent;
    }

    public final UserActionComponent getComponent() {
        UserActionComponent userActionComponent = this.component;
        if (userActionComponent != null) {
            return userActionComponent;
        }
        yh.i_2.l("component");
        throw null;
    }
}
