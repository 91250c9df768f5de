package storage;

/** The event store: the callback it maps cursors and failures with. */
public final class EventStore {
    public interface Mapper {
        Object apply(Object input);
    }
}
