/*
 * Gives the callback that carries the answer to a channel message.
 */
package channels;

/** Sends the one answer to a channel message. */
public interface Reply {
  void send(Object reply);
}
