/*
 * An immutable holder for one flag, fixed at construction.
 */
package crashplugin;

/** The answer to "are there unsent crash reports?". */
public final class UnsentReportsResult {
  public final boolean unsentReports;

  public UnsentReportsResult(boolean unsentReports) {
    this.unsentReports = unsentReports;
  }
}
