// Stand-in for lifecycle-process's ProcessLifecycleOwner (its counters, flags and registry are not
// public in the released library): the whole app's lifecycle, paused and stopped by TargetRunnable
// kind 2.
package androidx.lifecycle;

/**
 * Built directly here, unlike the library, whose constructor is private and reached through get().
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
  /** Started activities. */
  public int startedCounter;
  /** Resumed activities. */
  public int resumedCounter;
  /** Whether ON_PAUSE was sent. */
  public boolean pauseSent = true;
  /** Whether ON_STOP was sent. */
  public boolean stopSent = true;
  public final LifecycleRegistry registry = new LifecycleRegistry(this);

  @Override
  public Lifecycle getLifecycle() {
    return registry;
  }
}
