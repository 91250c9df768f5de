// Stand-in for a Flutter platform-view helper (the Flutter embedding is not served by any
// registry): RethrowingRunnable kind 24 switches it off.
package io.flutter.plugin.platform;

public final class o_2 {
  public boolean enabled = true;

  public void e(boolean enabled) {
    this.enabled = enabled;
  }
}
