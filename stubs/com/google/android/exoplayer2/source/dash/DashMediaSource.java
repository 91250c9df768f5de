// Stand-in for ExoPlayer's DashMediaSource (exoplayer-dash; its manifest loading and processing are
// private there): counts the manifest loads started and records whether processing asked for a refresh.
package com.google.android.exoplayer2.source.dash;

public class DashMediaSource {
  public int manifestLoads;
  public int manifestsProcessed;
  public boolean refreshScheduled;

  /** Starts loading the manifest. */
  public void startLoadingManifest() {
    // Only counts; the library's method starts a network load.
    manifestLoads++;
  }

  /** Processes the loaded manifest, scheduling its next refresh when asked. */
  public void processManifest(boolean scheduleRefresh) {
    manifestsProcessed++;
    refreshScheduled = scheduleRefresh;
  }
}
