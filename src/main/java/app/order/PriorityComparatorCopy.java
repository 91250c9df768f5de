/*
 * Compares elements cast to OrderedItem by passing the difference of their priority values to
 * Ordering.sign.
 */
package app.order;

import java.util.Comparator;

import item.OrderedItem;
import util.Ordering;

public final class PriorityComparatorCopy implements Comparator {
    @Override
    public int compare(Object element1, Object element2) {
        // An argument that is not an OrderedItem throws ClassCastException at its cast.
        return Ordering.sign(((OrderedItem) element1).getPriority().value - ((OrderedItem) element2).getPriority().value);
    }
}
