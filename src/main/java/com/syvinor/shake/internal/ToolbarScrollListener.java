/*
 * Ties a toolbar title's opacity to a RecyclerView's position. The constructor hides the title.
 * Every scroll callback then animates it fully shown while the list can still scroll up, or hidden
 * once the list is back at its top.
 */
package com.syvinor.shake.internal;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Fades the toolbar's title in once its list is scrolled off the top, where the list shows the
 * title itself, and out again at the top.
 */
public final class ToolbarScrollListener extends RecyclerView.OnScrollListener {

    private final TextView title;
    private final int fadeDuration;

    public ToolbarScrollListener(TextView title, int fadeDuration) {
        this.title = title;
        this.fadeDuration = fadeDuration;
        if (title != null) {
            title.setAlpha(0f);
        }
    }

    public ToolbarScrollListener(TextView title) {
        // Delegates with bit 2 of the mask set, so fadeDuration becomes 200 ms and the 0 passed
        // here is ignored.
        this(title, 0, 2, null);
    }

    /**
     * Bit 2 of mask gives fadeDuration its default, 200 ms.
     */
    public ToolbarScrollListener(TextView title, int fadeDuration, int mask, DefaultConstructorMarker marker) {
        this(title, (mask & 2) != 0 ? 200 : fadeDuration);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (title != null) {
            title.animate().alpha(recyclerView.canScrollVertically(-1) ? 1f : 0f).setDuration(fadeDuration);
        }
    }
}
