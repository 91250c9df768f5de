/*
 * Behaviour depends on kind: for any kind other than 9, run does nothing.
 */
package lambdas;

import campaignresponses.CampaignResponse;

import campaigns.ResponseCache;

import completables.Action;

/** Kind 9 puts the response (second) into the cache (first). */
public class PairLambda implements Action {
  private final int kind;
  private final Object first;
  private final Object second;

  public PairLambda(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public void run() {
    // The casts expect a ResponseCache and a CampaignResponse; other types throw
    // ClassCastException.
    if (kind == 9) ((ResponseCache) first).cached = (CampaignResponse) second;
  }
}
