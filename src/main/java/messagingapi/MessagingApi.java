/*
 * Groups the messaging host API's host interface, its argument types and the helper that turns an
 * exception into an error reply.
 */
package messagingapi;

import firebase.bridge.CoreApi;

import java.util.ArrayList;

/** The messaging host API spoken over the message channel. */
public class MessagingApi {
  public interface Host {}

  public static class Settings {}

  public static class Options {}

  /**
   * Delegates to CoreApi.wrapError, so error replies here take the same form as the bridge's other
   * error replies.
   */
  public static ArrayList<Object> errorReply(Throwable exception) {
    return CoreApi.wrapError(exception);
  }
}
