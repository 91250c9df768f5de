/*
 * The constructor looks up the views, styles the card and remove button from the theme loader
 * taken from ServiceLocator, and installs both click handlers once. bindAttachment then fills the
 * same views for each Attachment the holder shows. Because radius and tint are set only in the
 * constructor, later theme values reach only holders created afterwards.
 */
package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shows one attachment, its image or else its name, with a remove button; both clicks report the
 * adapter position to the caller's listeners, not the Attachment itself.
 */
public final class ImageAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final MaterialCardView cardView;

    /**
     * May be null, in which case item clicks are ignored; the same holds for onRemoveListener.
     */
    private final Function1 onClickListener;

    private final Function1 onRemoveListener;

    private final RelativeLayout removeButton;

    private final ImageView removeButtonBg;

    private final ImageView imagePreview;

    private final TextView attachmentName;

    /**
     * May be null; the card radius then falls back to 0 and the remove button tint to color 0.
     */
    private final ShakeThemeLoader themeLoader;

    public ImageAttachmentViewHolder(View view, Function1 onClickListener,
            Function1 onRemoveListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        this.onClickListener = onClickListener;
        this.onRemoveListener = onRemoveListener;
        this.themeLoader = ServiceLocator.getThemeLoader();
        this.cardView = (MaterialCardView) view.findViewById(R.id.shake_sdk_image_attachment_root);
        this.removeButton = (RelativeLayout) view.findViewById(R.id.shake_sdk_remove_file);
        this.removeButtonBg = (ImageView) view.findViewById(R.id.shake_sdk_remove_button_bg);
        this.imagePreview = (ImageView) view.findViewById(R.id.shake_sdk_image_preview);
        this.attachmentName = (TextView) view.findViewById(R.id.shake_sdk_attachment_name);
        final class OnClickHandler extends Lambda implements Function1 {

            OnClickHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                Intrinsics.checkNotNullParameter(clicked, "it");
                Function1 listener = ImageAttachmentViewHolder.this.onClickListener;
                if (listener != null) {
                    // The position is read at click time, so after items move the listener still
                    // gets the current index; RecyclerView reports NO_POSITION (-1) while the
                    // holder is not bound to an item.
                    listener.invoke(getAdapterPosition());
                }
                return Unit.INSTANCE;
            }
        }
        // The whole item view carries the open click, while the remove button receives its own
        // handler further down.
        ViewClickBinder.setClickListener(view, new OnClickHandler());
        this.cardView.setRadius(themeLoader != null ? themeLoader.getBorderRadius() : 0.0F);
        // With no theme loader, ColorStateList.valueOf(0) produces a fully transparent tint for
        // the remove button background.
        ColorStateList colorStateList = ColorStateList.valueOf(themeLoader != null
                ? themeLoader.getBackgroundColor() : 0);
        Intrinsics.checkNotNullExpressionValue(colorStateList, "valueOf(themeLoader?.getBackgroundColor() ?: 0)");
        this.removeButtonBg.setImageTintList(colorStateList);
        RelativeLayout removeLayout = this.removeButton;
        Intrinsics.checkNotNullExpressionValue(removeLayout, "removeButton");
        final class OnRemoveHandler extends Lambda implements Function1 {

            OnRemoveHandler() {
                super(1);
            }

            @Override
            public final Object invoke(Object clicked) {
                Intrinsics.checkNotNullParameter(clicked, "it");
                Function1 listener = ImageAttachmentViewHolder.this.onRemoveListener;
                if (listener != null) {
                    listener.invoke(getAdapterPosition());
                }
                return Unit.INSTANCE;
            }
        }
        ViewClickBinder.setClickListener(removeLayout, new OnRemoveHandler());
        // FIT_CENTER together with adjustViewBounds keeps the image's aspect ratio and lets the
        // view size itself to the picture.
        this.imagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imagePreview.setAdjustViewBounds(true);
    }

    public final void bindAttachment(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // The preview is decoded from the editing file, while the name shown below is taken from
        // the original file's path.
        this.imagePreview.setImageBitmap(BitmapDecoder.decode(attachment.getEditingFile()));
        // A file that is no image (a log, a PDF, a screen recording) shows its name instead.
        this.attachmentName.setText(new File(attachment.getOriginalFile()).getName());
        // The prefix test is case-sensitive: "image/png" hides the name, while "application/pdf"
        // or "IMAGE/PNG" show it.
        this.attachmentName.setVisibility(
                attachment.getMimeType().startsWith("image/") ? View.GONE : View.VISIBLE);
    }

}
