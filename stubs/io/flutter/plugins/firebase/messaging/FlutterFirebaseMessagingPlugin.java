// Stand-in for the Android side of Flutter's firebase_messaging plugin (plugin source, not served by
// any registry): its channel to Dart, on which RelayObserver passes on a refreshed token.
package io.flutter.plugins.firebase.messaging;

import io.flutter.plugin.common.MethodChannel;

public class FlutterFirebaseMessagingPlugin {
  /**
   * The plugin keeps its channel private and creates it when attached to an engine, but here it is
   * public and always present.
   */
  public final MethodChannel channel = new MethodChannel();
}
