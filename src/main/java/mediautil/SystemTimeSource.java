/*
 * Provides a shared INSTANCE of the system-clock TimeSource for callers that need no custom clock.
 */
package mediautil;

/** The system clock. */
public final class SystemTimeSource implements TimeSource {
  public static final SystemTimeSource INSTANCE = new SystemTimeSource();
}
