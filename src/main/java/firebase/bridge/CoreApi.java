/*
 * Builds the lists sent back over the channel. wrapError gives a three-element list for failures.
 * AppReply puts a result at the front of its list before sending, and InitReply reuses that for
 * initialisation calls.
 */
package firebase.bridge;

import android.util.Log;

import channels.Reply;

import java.util.ArrayList;
import java.util.Arrays;

/** The core host API spoken over the message channel: its replies and argument types. */
public class CoreApi {
  /** The error reply: the exception, its class name, and its cause with the stack trace. */
  public static ArrayList<Object> wrapError(Throwable exception) {
    // Element 0 is toString (class and message), element 1 the simple class name, and element 2
    // the cause plus the full stack trace as text.
    return new ArrayList<>(Arrays.asList(exception.toString(), exception.getClass().getSimpleName(),
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)));
  }

  public interface AppApi {
    /** Sends the one reply of a host call that succeeds: {@code [result]}. */
    class AppReply {
      private final ArrayList<Object> wrapped;
      private final Reply reply;

      public AppReply(ArrayList<Object> wrapped, Reply reply) {
        this.wrapped = wrapped;
        this.reply = reply;
      }

      public void success(Object result) {
        // Inserting at index 0 puts the result first even if the list already holds entries; an
        // empty list becomes [result].
        wrapped.add(0, result);
        reply.send(wrapped);
      }
    }
  }

  public interface InitApi {
    final class InitReply extends AppApi.AppReply {
      public InitReply(ArrayList<Object> wrapped, Reply reply) {
        super(wrapped, reply);
      }
    }
  }

  /** The options of the app to initialise, as the host decodes them. */
  public static class InitializeAppRequest {}
}
