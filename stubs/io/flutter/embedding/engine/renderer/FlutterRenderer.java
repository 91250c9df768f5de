// Stand-in for Flutter's FlutterRenderer (the Flutter embedding is not served by any registry);
// RethrowingRunnable kind 23 only checks its nested object.
package io.flutter.embedding.engine.renderer;

/**
 * Flutter's FlutterRenderer is built from a FlutterJNI, but this stub has no members apart from
 * the empty PostedEntry.
 */
public class FlutterRenderer {
  /** A renderer-side object posted to the main thread. */
  public static final class PostedEntry {
  }
}
