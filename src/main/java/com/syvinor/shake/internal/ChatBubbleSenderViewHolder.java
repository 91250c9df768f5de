/*
 * Shows one sent chat message as a list row built on a card. The constructor looks up the row's
 * views once and tints the card with the theme's accent colour. `bind()` must run only after
 * `setComponent`, because every read goes through `getComponent`, which throws while no item is
 * set. `bind()` attaches a tap handler, fills in the texts, picks which of the time, status and
 * error views are shown, and reshapes the card's corners from the theme's border radius.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatBubbleSenderViewHolder extends ComponentViewHolder {
    private final TextView errorText;
    private final ImageView errorIcon;
    private final TextView messageText;
    private final TextView statusText;
    private final TextView timeText;
    private final MaterialCardView bubbleCard;
    public ChatMessageItem component;

    public ChatBubbleSenderViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R.id.shake_sdk_chat_bubble_sender_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…dk_chat_bubble_sender_bg)");
        this.bubbleCard = (MaterialCardView) findViewById;
        View findViewById2 = view.findViewById(R.id.shake_sdk_chat_bubble_sender_text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.…_chat_bubble_sender_text)");
        this.messageText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.shake_sdk_chat_bubble_sender_time);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.…_chat_bubble_sender_time)");
        this.timeText = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.shake_sdk_chat_bubble_sender_status);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.…hat_bubble_sender_status)");
        this.statusText = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.shake_sdk_chat_bubble_sender_error);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.…chat_bubble_sender_error)");
        this.errorText = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.shake_sdk_chat_bubble_sender_error_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.…bubble_sender_error_icon)");
        this.errorIcon = (ImageView) findViewById6;
        ShakeThemeLoader themeLoader = getThemeLoader();
        // Without a theme loader the colour is 0, which as an ARGB int is fully transparent.
        this.bubbleCard.setCardBackgroundColor(themeLoader != null ? themeLoader.getAccentColor() : 0);
    }

    @Override
    public void bind() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // The handler reads the component when the row is tapped, not when it is bound, so it
        // always acts on the item set most recently.
        final class ItemClick extends Lambda implements Function1 {
            public ItemClick() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ChatBubbleSenderViewHolder chatBubbleSenderViewHolder = ChatBubbleSenderViewHolder.this;
                // Taps on messages that have not failed do nothing. A failed message reports its
                // id only when an onClick callback is present.
                if (chatBubbleSenderViewHolder.getComponent().isFailed()) {
                    Function1 onClick = chatBubbleSenderViewHolder.getComponent().getOnClick();
                    if (onClick != null) {
                        onClick.invoke(chatBubbleSenderViewHolder.getComponent().getMessageId());
                    }
                }
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(view, new ItemClick());
        this.messageText.setText(getComponent().getText());
        // The status string is looked up only when a resource id exists. Otherwise the status text
        // is left as it was, but the branches below then hide it.
        Number statusResId = getComponent().getStatusResId();
        if (statusResId != null) {
            int intValue = statusResId.intValue();
            this.statusText.setText(this.itemView.getContext().getString(intValue));
        }
        this.timeText.setText(TimeFormatter.format(getComponent().getTime()));
        // The branches have a fixed priority: status first, then failure, then time. For example,
        // an item with a status id that is also failed shows only the status. Each branch sets all
        // four views, so no visibility from an earlier bind carries over.
        if (getComponent().getStatusResId() != null) {
            // 8 is `View.GONE` and 0 is `View.VISIBLE`.
            this.timeText.setVisibility(8);
            this.statusText.setVisibility(0);
            this.errorText.setVisibility(8);
            this.errorIcon.setVisibility(8);
        } else if (getComponent().isFailed()) {
            this.timeText.setVisibility(8);
            this.statusText.setVisibility(8);
            this.errorText.setVisibility(0);
            this.errorIcon.setVisibility(0);
        } else {
            if (getComponent().isTimeVisible()) {
                this.timeText.setVisibility(0);
            } else {
                this.timeText.setVisibility(8);
            }
            this.statusText.setVisibility(8);
            this.errorText.setVisibility(8);
            this.errorIcon.setVisibility(8);
        }
        ShakeThemeLoader themeLoader = getThemeLoader();
        // With no theme loader the radius is 0, so every corner below comes out square.
        float borderRadius = themeLoader != null ? themeLoader.getBorderRadius() : 0.0f;
        MaterialCardView materialCardView = this.bubbleCard;
        ShapeAppearanceModel shapeAppearanceModel = materialCardView.getShapeAppearanceModel();
        // The builder starts from the card's current shape, so only the four corners set below
        // change and everything else is kept. Only the top-left corner also has its corner family
        // set, to rounded. The other three keep their existing family and change size only.
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder(shapeAppearanceModel);
        // Bottom-right corner stays square; top-right is rounded only for the last bubble of a group
        builder.setTopLeftCorner(CornerFamily.ROUNDED, borderRadius);
        builder.setTopRightCornerSize(getComponent().isLastInGroup() ? borderRadius : 0.0f);
        builder.setBottomRightCornerSize(0.0f);
        builder.setBottomLeftCornerSize(borderRadius);
        materialCardView.setShapeAppearanceModel(builder.build());
    }

    public final void setComponent(ChatMessageItem chatMessageItem) {
        Intrinsics.checkNotNullParameter(chatMessageItem, "<set-?>");
        this.component = chatMessageItem;
    }

    /**
     * Before `setComponent` has been called, this throws `UninitializedPropertyAccessException`,
     * so the `return null` is never reached.
     */
    public final ChatMessageItem getComponent() {
        ChatMessageItem chatMessageItem = this.component;
        if (chatMessageItem != null) {
            return chatMessageItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("component");
        return null;
    }
}
