/*
 * Gives a channel's reply callback, which receives the answer to one message.
 */
package callbacks;

/**
 * A message channel to the host engine.
 */
public final class Channel {
    /**
     * The answer to one message.
     */
    public interface Reply {
        void reply(Object reply);
    }
}
