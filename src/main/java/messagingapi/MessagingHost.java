/*
 * Declares the host call that takes an app name, an enabled flag, settings and options, and
 * returns the reply; it may throw any exception.
 */
package messagingapi;

/** The host side of the messaging API: a synchronous call whose result is the reply. */
public interface MessagingHost extends MessagingApi.Host {
  Object process(String appName, Boolean enabled, MessagingApi.Settings settings, MessagingApi.Options options)
      throws Exception;

  interface Callback {}
}
