/*
 * Writes a whole CampaignResponse to one file using Java serialization.
 */
package campaigns;

import campaignresponses.CampaignResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** Persists the last fetched campaign response in a file. */
public class ResponseStorage {
  private final File file;

  public ResponseStorage(File file) {
    this.file = file;
  }

  public void write(CampaignResponse response) throws IOException {
    // FileOutputStream replaces any existing contents. The stream is closed even on failure, and
    // IOException reaches the caller.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(response);
    }
  }
}
