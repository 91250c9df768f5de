/*
 * Passes its layout resource straight to MenuFragment and adds nothing else of its own.
 */
package com.syvinor.shake.internal;

/**
 * A screen with a toolbar menu; MenuItemClickHandler type 2 hands its clicks to it.
 */
abstract class ToolbarMenuFragment extends MenuFragment {

    ToolbarMenuFragment(int layoutRes) {
        super(layoutRes);
    }
}
