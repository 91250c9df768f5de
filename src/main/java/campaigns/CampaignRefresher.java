/*
 * Holds the ResponseCache that refreshed campaigns go into.
 */
package campaigns;

/** Refreshes campaigns into the response cache. */
public class CampaignRefresher {
  public ResponseCache cache;

  public CampaignRefresher(ResponseCache cache) {
    this.cache = cache;
  }
}
