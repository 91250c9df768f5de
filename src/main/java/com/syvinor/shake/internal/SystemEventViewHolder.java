/*
 * Shows a system event row that displays an `ActionItem`'s title. A tap on the row runs the item's
 * `onPressed` callback.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SystemEventViewHolder extends ComponentViewHolder {
    private final TextView contentView;
    public ActionItem component;

    public SystemEventViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R.id.shake_sdk_system_event_content);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…sdk_system_event_content)");
        this.contentView = (TextView) findViewById;
    }

    @Override
    public void bind() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // The handler reads the component when the row is tapped, so it always uses the item set
        // most recently. It calls `onPressed` without a null check and passes no arguments.
        final class ItemClick extends Lambda implements Function1 {
            public ItemClick() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                getComponent().getOnPressed().invoke();
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(view, new ItemClick());
        // The title is written on every bind, replacing the text left by any earlier item.
        this.contentView.setText(getComponent().getTitle());
    }

    /**
     * This must be called before `bind()`, because both the title and the tap handler read the
     * component through `getComponent`.
     */
    public final void setComponent(ActionItem actionItem) {
        Intrinsics.checkNotNullParameter(actionItem, "<set-?>");
        this.component = actionItem;
    }

    /**
     * Before `setComponent` has been called, this throws `UninitializedPropertyAccessException`,
     * so the `return null` is never reached.
     */
    public final ActionItem getComponent() {
        ActionItem actionItem = this.component;
        if (actionItem != null) {
            return actionItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        return null;
    }
}
