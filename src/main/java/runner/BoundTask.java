/*
 * Binds two operands to a store transaction body. get casts the first to StoreSchedulers and the
 * second to GarbageCollector, then runs a collection on the store's persistence and returns its
 * result.
 */
package runner;

import java.util.function.Supplier;

/**
 * A store transaction body bound to its two operands (kind 7, the only kind: a garbage collection).
 */
public final class BoundTask implements Supplier<Object> {
    private final Object first;
    private final Object second;

    public BoundTask(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        // Operands of the wrong types fail here with a ClassCastException.
        return ((storage.GarbageCollector) second).collect(((storage.StoreSchedulers) first).persistence);
    }
}
