/*
 * Checks that PriorityComparator and PriorityComparatorCopy both sort OrderedItem values by their
 * priority number, lowest first, and report equal priorities as equal.
 */
package app.order;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import item.OrderedItem;

public class PriorityComparatorTest {

    /**
     * The item is built as a lambda, so OrderedItem has a single abstract method that returns the
     * Priority. The value is created once and handed back on every call.
     */
    private static OrderedItem item(long priority) {
        OrderedItem.Priority value = new OrderedItem.Priority(priority);
        return () -> value;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void bothComparatorsSortAscendingByPriority() {
        // A raw Comparator lets both classes share one loop. The list is rebuilt on each pass, so
        // the second comparator also gets the unsorted input 5, -3, 2 and must produce -3, 2, 5.
        for (Comparator comparator : new Comparator[] {new PriorityComparator(), new PriorityComparatorCopy()}) {
            List<OrderedItem> items = new ArrayList<>(Arrays.asList(item(5), item(-3), item(2)));
            items.sort(comparator);
            assertEquals(-3, items.get(0).getPriority().value);
            assertEquals(2, items.get(1).getPriority().value);
            assertEquals(5, items.get(2).getPriority().value);
            assertEquals(0, comparator.compare(item(7), item(7)));
        }
    }
}
