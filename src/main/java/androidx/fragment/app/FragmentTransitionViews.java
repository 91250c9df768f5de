/*
 * Forwards a visibility change for a list of views to FragmentTransition.setViewVisibility, taking
 * the visibility first where that method takes it last.
 */
package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;

/**
 * The fragment transition's view-visibility helper, handed on to fragment's FragmentTransition.
 */
public final class FragmentTransitionViews {
    public static void setViewVisibility(int visibility, ArrayList<View> views) {
        FragmentTransition.setViewVisibility(views, visibility);
    }
}
