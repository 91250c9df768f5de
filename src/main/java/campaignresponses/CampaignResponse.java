/*
 * Wraps the list of entries of one fetched response. getEntries returns the same list it was
 * given, not a copy.
 */
package campaignresponses;

import campaignmodel.CampaignEntry;

import java.io.Serializable;
import java.util.List;

/** A fetched campaign response. */
public class CampaignResponse implements Serializable {
  private final List<CampaignEntry> entries;

  public CampaignResponse(List<CampaignEntry> entries) {
    this.entries = entries;
  }

  public List<CampaignEntry> getEntries() {
    return entries;
  }
}
