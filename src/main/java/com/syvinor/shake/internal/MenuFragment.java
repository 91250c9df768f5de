/*
 * A static bridge lets code outside the class call the fragment's onOptionsItemSelected and
 * returns whether the item was handled.
 */
package com.syvinor.shake.internal;

import android.view.MenuItem;

/**
 * A screen whose menu clicks MenuItemClickHandler hands to the screen's own item handling.
 */
abstract class MenuFragment extends BaseFragment {

    MenuFragment(int layoutRes) {
        super(layoutRes);
    }

    static boolean onMenuItemClicked(MenuFragment fragment, MenuItem menuItem) {
        return fragment.onOptionsItemSelected(menuItem);
    }
}
