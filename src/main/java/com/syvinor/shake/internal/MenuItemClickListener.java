/*
 * One listener class serves menu items of two fragments: type chooses which fragment's static
 * handler receives the click, and that handler's boolean tells the menu whether the click was
 * consumed.
 */
package com.syvinor.shake.internal;

import android.view.MenuItem;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final int type;
    public final BaseFragment target;

    public MenuItemClickListener(BaseFragment baseFragment, int type) {
        this.type = type;
        this.target = baseFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int type = this.type;
        BaseFragment baseFragment = this.target;
        // Type 0 needs an ActivityHistoryFragment as target; any other type casts to
        // OptionsMenuFragment, so a mismatched pair throws ClassCastException.
        switch (type) {
            case 0:
                return ActivityHistoryFragment.onShareItemClick((ActivityHistoryFragment) baseFragment,
                        menuItem);
            default:
                return OptionsMenuFragment.onMenuItemClicked((OptionsMenuFragment) baseFragment, menuItem);
        }
    }
}
