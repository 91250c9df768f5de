/*
 * Priority wraps a long in an immutable value; the interface only asks for it and leaves the
 * ordering to callers.
 */
package item;

/**
 * An item that sorts by its priority.
 */
public interface OrderedItem {

    Priority getPriority();

    final class Priority {
        public final long value;

        public Priority(long value) {
            this.value = value;
        }
    }
}
