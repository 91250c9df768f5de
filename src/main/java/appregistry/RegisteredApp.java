/*
 * Names a registered app and holds its data-collection default, which starts true and can be
 * changed through the public field.
 */
package appregistry;

/** An app registered with the host, by name. */
public class RegisteredApp {
  public final String name;

  public RegisteredApp(String name) {
    this.name = name;
  }

  /** Whether the app collects data by default. */
  public boolean dataCollectionDefaultEnabled = true;

  public boolean isDataCollectionDefaultEnabled() {
    return dataCollectionDefaultEnabled;
  }
}
