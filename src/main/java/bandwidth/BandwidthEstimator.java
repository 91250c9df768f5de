/*
 * Holds a bandwidth estimator's settings together with fixed tables of starting bit rates. Each
 * table has five values that fall from group 0 to group 4. countryGroups maps a country code to
 * six group indices, one per table, so a starting estimate is read as table.get(group).
 */
package bandwidth;

import android.content.Context;

import java.util.List;
import java.util.Map;

import mediautil.TimeSource;

/** Estimates network bandwidth, seeded with initial bit rates (bits per second) by network type. */
public class BandwidthEstimator {
  /** The shared estimator; guarded by the class lock. */
  public static BandwidthEstimator instance;

  // Initial estimates per country group (0 fastest .. 4 slowest) for wifi, 2G, 3G, 4G, 5G SA and 5G NSA.
  public static final List<Long> ESTIMATES_WIFI = List.of(6_000_000L, 4_000_000L, 2_500_000L, 1_500_000L, 600_000L);
  public static final List<Long> ESTIMATES_2G = List.of(160_000L, 120_000L, 90_000L, 60_000L, 40_000L);
  public static final List<Long> ESTIMATES_3G = List.of(2_000_000L, 1_300_000L, 900_000L, 600_000L, 300_000L);
  public static final List<Long> ESTIMATES_4G = List.of(4_500_000L, 3_000_000L, 2_000_000L, 1_300_000L, 700_000L);
  public static final List<Long> ESTIMATES_5G_SA = List.of(15_000_000L, 10_000_000L, 7_000_000L, 4_500_000L, 2_500_000L);
  public static final List<Long> ESTIMATES_5G_NSA = List.of(9_000_000L, 6_000_000L, 4_000_000L, 2_500_000L, 1_500_000L);

  // Group indices of a country for the tables wifi, 2G, 3G, 4G, 5G NSA, 5G SA.
  private static final Map<String, int[]> GROUPS = Map.of(
      "US", new int[] {1, 1, 1, 1, 1, 1},
      "DE", new int[] {1, 0, 1, 1, 2, 1},
      "KR", new int[] {0, 0, 0, 0, 0, 0},
      "IN", new int[] {3, 3, 3, 3, 3, 3},
      "NG", new int[] {4, 4, 4, 4, 4, 4});
  private static final int[] DEFAULT_GROUPS = {2, 2, 2, 2, 2, 2};

  public final Context context;
  public final Map<Integer, Long> initialBitrates;
  public final int slidingWindowMaxWeight;
  public final TimeSource clock;
  public final boolean resetOnNetworkTypeChange;

  public BandwidthEstimator(Context context, Map<Integer, Long> initialBitrates, int slidingWindowMaxWeight,
      TimeSource clock, boolean resetOnNetworkTypeChange) {
    this.context = context;
    this.initialBitrates = initialBitrates;
    this.slidingWindowMaxWeight = slidingWindowMaxWeight;
    this.clock = clock;
    this.resetOnNetworkTypeChange = resetOnNetworkTypeChange;
  }

  /** Six group indices for an upper-case ISO country code; unknown countries get the middle group. */
  public static int[] countryGroups(String countryCode) {
    // The lookup is exact and case-sensitive, so "de" gets DEFAULT_GROUPS. A null code throws
    // NullPointerException from the Map.of map. The array returned is the one stored here, so
    // callers must treat it as read-only.
    return GROUPS.getOrDefault(countryCode, DEFAULT_GROUPS);
  }
}
