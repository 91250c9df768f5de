package com.syvinor.shake.internal;

import java.util.List;

/**
 * A list row holding nested items, a header callback, and four separate action callbacks.
 */
public final class ListSectionItem extends BaseListItem {
    private List items;
    private final xh.a_2 onHeaderClick;
    private final xh.l_2 onFirstAction;
    private final xh.l_2 onSecondAction;
    private final xh.l_2 onThirdAction;
    private final xh.l_2 onFourthAction;

    public ListSectionItem(List items, xh.a_2 onHeaderClick, xh.l_2 onFirstAction, xh.l_2 onSecondAction, xh.l_2 onThirdAction, xh.l_2 onFourthAction, int id, String tag) {
        // The same fixed second argument, 4, is used for every section item, whatever its
        // contents.
        super(id, 4, tag);

        this.items = items;
        this.onHeaderClick = onHeaderClick;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
    }

    /**
     * Replaces the list reference rather than copying it, so the caller's list is shared.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    public final List getItems() {
        return this.items;
    }

    public final xh.a_2 getOnHeaderClick() {
        return this.onHeaderClick;
    }

    public final xh.l_2 getOnThirdAction() {
        return this.onThirdAction;
    }

    public final xh.l_2 getOnFourthAction() {
        return this.onFourthAction;
    }

    public final xh.l_2 getOnFirstAction() {
        return this.onFirstAction;
    }

    public final xh.l_2 getOnSecondAction() {
        return this.onSecondAction;
    }
}
