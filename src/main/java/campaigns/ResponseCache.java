/*
 * Keeps the last response in the cached field, alongside the ResponseStorage that persists it.
 */
package campaigns;

import campaignresponses.CampaignResponse;

/** The last campaign response in memory, backed by storage. */
public class ResponseCache {
  public CampaignResponse cached;
  public ResponseStorage storage;

  public ResponseCache(ResponseStorage storage) {
    this.storage = storage;
  }
}
