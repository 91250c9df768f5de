package storage;

/** The event store: its payload encoding and the callback it maps cursors and failures with. */
public final class EventStore {
    public static final transport.Encoding ENCODING = new transport.Encoding("proto");

    public interface Mapper {
        Object apply(Object input);
    }
}
