package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

/**
 * Shows one image attachment with a remove button; both clicks report the adapter position to the
 * caller's listeners, not the Attachment itself.
 */
public final class ImageAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final MaterialCardView cardView;

    private final xh.l_2 onClickListener;

    private final xh.l_2 onRemoveListener;

    private final RelativeLayout removeButton;

    private final ImageView removeButtonBg;

    private final ImageView imagePreview;

    private final ShakeThemeLoader themeLoader;

    public ImageAttachmentViewHolder(View view, xh.l_2 onClickListener,
            xh.l_2 onRemoveListener) {
        super(view);
        yh.i_2.f(view, "itemView");
        this.onClickListener = onClickListener;
        this.onRemoveListener = onRemoveListener;
        this.themeLoader = ServiceLocator.getShakeThemeLoader();
        this.cardView = (MaterialCardView) view.findViewById(R.id.shake_sdk_image_attachment_root);
        this.removeButton = (RelativeLayout) view.findViewById(R.id.shake_sdk_remove_file);
        this.removeButtonBg = (ImageView) view.findViewById(R.id.shake_sdk_remove_button_bg);
        this.imagePreview = (ImageView) view.findViewById(R.id.shake_sdk_image_preview);
        final class OnClickHandler extends yh.j_2 implements xh.l_2 {

            OnClickHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                yh.i_2.f((View) clicked, "it");
                xh.l_2 listener = ImageAttachmentViewHolder.this.onClickListener;
                // Either listener may be null; the click is then ignored.
                if (listener != null) {
                    // Read at click time, so moves since binding are reflected; it can be
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    listener.invoke(getAdapterPosition());
                }
                return lh.j_2.a;
            }
        }
        ViewClickBinder.setClickListener(view, new OnClickHandler());
        // With no theme loader the corner radius falls back to 0 and the tint to color 0, which is
        // fully transparent.
        this.cardView.setRadius(themeLoader != null ? themeLoader.getBorderRadius() : 0.0F);
        ColorStateList colorStateList = ColorStateList.valueOf(themeLoader != null
                ? themeLoader.getBackgroundColor() : 0);
        yh.i_2.e(colorStateList, "valueOf(themeLoader?.getBackgroundColor() ?: 0)");
        this.removeButtonBg.setImageTintList(colorStateList);
        RelativeLayout removeLayout = this.removeButton;
        yh.i_2.e(removeLayout, "removeButton");
        final class OnRemoveHandler extends yh.j_2 implements xh.l_2 {

            OnRemoveHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                yh.i_2.f((View) clicked, "it");
                xh.l_2 listener = ImageAttachmentViewHolder.this.onRemoveListener;
                if (listener != null) {
                    listener.invoke(getAdapterPosition());
                }
                return lh.j_2.a;
            }
        }
        // Set on the remove button itself, so a tap there goes to onRemoveListener and not to the
        // card's click handler.
        ViewClickBinder.setClickListener(removeLayout, new OnRemoveHandler());
        // FIT_CENTER with adjusted bounds keeps the image's aspect ratio and lets the view's size
        // follow it.
        this.imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imagePreview.setAdjustViewBounds(true);
    }

    public final void bindAttachment(Attachment attachment) {
        yh.i_2.f(attachment, "attachment");
        // Decodes the editing file again on every bind, on whatever thread calls bind.
        this.imagePreview.setImageBitmap(BitmapDecoder.decode(attachment.getEditingFile()));
    }

}
