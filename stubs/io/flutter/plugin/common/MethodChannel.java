// Stand-in for Flutter's MethodChannel (the Flutter engine is not served by any registry): with no
// Dart side in this build, an invoked method is written to the log.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
  public interface Result {}

  /**
   * Flutter sends the call to Dart and answers through callback, but this stub only logs the call.
   */
  public void invokeMethod(String method, Object arguments, Result callback) {
    Log.d("MethodChannel", method + " " + arguments);
  }
}
