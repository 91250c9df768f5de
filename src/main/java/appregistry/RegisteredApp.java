package appregistry;

/** An app registered with the host, by name. */
public class RegisteredApp {
  public final String name;

  public RegisteredApp(String name) {
    this.name = name;
  }
}
