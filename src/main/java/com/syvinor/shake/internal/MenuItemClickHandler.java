/*
 * Routes a menu item click to a static handler on one of five fragment types, chosen by the type
 * code given at construction.
 */
package com.syvinor.shake.internal;

import android.view.MenuItem;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public final int type;
    public final BaseFragment target;

    public MenuItemClickHandler(BaseFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int type = this.type;
        BaseFragment target = this.target;
        // Codes 0 to 3 each select a specific fragment, and any other value falls through to
        // NewTicketFragment. The target is cast to that class, so a mismatched pair throws
        // ClassCastException.
        switch (type) {
            case 0:
                return ActivityHistoryFragment.onFilterItemClick((ActivityHistoryFragment) target, menuItem);
            case 1:
                return MenuFragment.onMenuItemClicked((MenuFragment) target, menuItem);
            case 2:
                return ToolbarMenuFragment.onMenuItemClicked((ToolbarMenuFragment) target, menuItem);
            case 3:
                return OptionsMenuFragment.onMenuItemClicked((OptionsMenuFragment) target, menuItem);
            default:
                return NewTicketFragment.onCloseMenuItem((NewTicketFragment) target, menuItem);
        }
    }
}
