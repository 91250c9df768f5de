/*
 * Defers a storage write until the action runs. Kind 0 writes the held response through
 * ResponseStorage.write, and any other kind does nothing.
 */
package campaigns;

import campaignresponses.CampaignResponse;

import completables.Action;

/** Kind 0 writes the response to storage. */
public class StorageAction implements Action {
  private final int kind;
  private final ResponseStorage storage;
  private final CampaignResponse response;

  public StorageAction(int kind, ResponseStorage storage, CampaignResponse response) {
    this.kind = kind;
    this.storage = storage;
    this.response = response;
  }

  @Override
  public void run() throws Exception {
    if (kind == 0) storage.write(response);
  }
}
