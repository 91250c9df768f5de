/*
 * Takes its value as Object, so one interface serves any result type.
 */
package consumers;

/**
 * Receives a callback's result.
 */
public interface ValueConsumer {
    void accept(Object value);
}
