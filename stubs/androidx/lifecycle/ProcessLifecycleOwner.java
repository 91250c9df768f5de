// Stand-in for lifecycle-process's ProcessLifecycleOwner (its counters, flags and registry are not
// public in the released library): the whole app's lifecycle, paused and stopped by TargetRunnable
// kind 2.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
  public static final ProcessLifecycleOwner i = new ProcessLifecycleOwner();

  /** Started activities. */
  public int a;
  /** Resumed activities. */
  public int b;
  /** Whether ON_PAUSE was sent. */
  public boolean c = true;
  /** Whether ON_STOP was sent. */
  public boolean d = true;
  public final LifecycleRegistry f = new LifecycleRegistry(this);

  @Override
  public Lifecycle getLifecycle() {
    return f;
  }
}
