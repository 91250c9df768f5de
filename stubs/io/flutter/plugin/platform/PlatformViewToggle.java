// Stand-in for a Flutter platform-view helper (the Flutter embedding is not served by any
// registry): RethrowingRunnable kind 24 switches it off.
package io.flutter.plugin.platform;

public final class PlatformViewToggle {
  public boolean enabled = true;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
