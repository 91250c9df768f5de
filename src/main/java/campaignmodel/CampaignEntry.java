/*
 * Each entry carries a single payload, and its kind decides the payload's role. The campaign and
 * experiment getters return the payload only when the kind matches.
 */
package campaignmodel;

import java.io.Serializable;

/** One campaign of a response: a campaign (kind 1) or an experiment (kind 2). */
public class CampaignEntry implements Serializable {
  private final int kind;
  private final Payload payload;
  private final boolean testEntry;

  public CampaignEntry(int kind, String id, boolean testEntry) {
    this.kind = kind;
    this.payload = new Payload(id);
    this.testEntry = testEntry;
  }

  public boolean isTestEntry() {
    return testEntry;
  }

  public int getKind() {
    return kind;
  }

  /**
   * Example: kind 1 returns the payload here and null from getExperimentPayload. Any other kind,
   * such as 3, gets null from both.
   */
  public Payload getCampaignPayload() {
    return kind == 1 ? payload : null;
  }

  public Payload getExperimentPayload() {
    return kind == 2 ? payload : null;
  }

  public static final class Payload implements Serializable {
    private final String id;

    Payload(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
