/*
 * One instance, created when the class loads, owns a Core, which owns the single ReportController,
 * so all callers share that state.
 */
package crashreporting;

import crashcontrol.ReportController;

/** The crash-reporting singleton. */
public final class CrashReporter {
  private static final CrashReporter INSTANCE = new CrashReporter();

  public final Core core = new Core();

  public static CrashReporter instance() {
    return INSTANCE;
  }

  public static final class Core {
    public final ReportController controller = new ReportController();
  }
}
