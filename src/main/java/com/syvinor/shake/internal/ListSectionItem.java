/*
 * A list item of kind code 4 that carries a list of entries, a header click callback and four
 * action callbacks that each take one argument. Only the list can change after construction.
 */
package com.syvinor.shake.internal;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ListSectionItem extends BaseListItem {
    /**
     * The only field with a setter, so the entries of an existing item can be swapped while its
     * id, tag and callbacks stay the same.
     */
    private List items;
    private final Function0 onHeaderClick;
    private final Function1 onFirstAction;
    private final Function1 onSecondAction;
    private final Function1 onThirdAction;
    private final Function1 onFourthAction;

    /**
     * Nothing here checks the callbacks, so any of them may be null, and callers reading them
     * through the getters must allow for that.
     */
    public ListSectionItem(List items, Function0 onHeaderClick, Function1 onFirstAction, Function1 onSecondAction, Function1 onThirdAction, Function1 onFourthAction, int id, String tag) {
        super(id, 4, tag);

        this.items = items;
        this.onHeaderClick = onHeaderClick;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final List getItems() {
        return this.items;
    }

    public final Function0 getOnHeaderClick() {
        return this.onHeaderClick;
    }

    public final Function1 getOnThirdAction() {
        return this.onThirdAction;
    }

    public final Function1 getOnFourthAction() {
        return this.onFourthAction;
    }

    public final Function1 getOnFirstAction() {
        return this.onFirstAction;
    }

    public final Function1 getOnSecondAction() {
        return this.onSecondAction;
    }
}
