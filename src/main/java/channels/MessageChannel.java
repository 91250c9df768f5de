/*
 * Gives the handler type that takes each message envelope together with its Reply.
 */
package channels;

/** A channel to the host: each decoded message reaches a handler with a reply to answer it. */
public class MessageChannel {
  public interface Handler {
    void handle(Object envelope, Reply reply);
  }
}
