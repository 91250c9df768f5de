/*
 * Adds no behavior to MenuFragment; its constructor only passes the layout up.
 */
package com.syvinor.shake.internal;

/**
 * A screen with an options menu; MenuItemClickHandler type 3 and MenuItemClickListener hand its
 * clicks to it.
 */
abstract class OptionsMenuFragment extends MenuFragment {

    OptionsMenuFragment(int layoutRes) {
        super(layoutRes);
    }
}
