/*
 * Pairs a Producer with a Sink that accepts each value. Both are fixed at construction, and the
 * type holds no other state.
 */
package bridge;

import functions.Producer;

/**
 * Hands values from a source to a sink, one value a run.
 */
public class Forwarder {
    public interface Sink {
        void receive(Object value);
    }

    public final Producer source;
    public final Sink sink;

    public Forwarder(Producer source, Sink sink) {
        this.source = source;
        this.sink = sink;
    }
}
