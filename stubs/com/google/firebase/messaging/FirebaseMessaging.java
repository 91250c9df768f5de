// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the members called here are not public
// in the released library): the instance, its token provider and executor, and a local token fetch
// in place of the messaging token service; its context, app and auto-init setting (TargetRunnable
// kind 14, RethrowingRunnable kind 18).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import appregistry.RegisteredApp;
import instanceid.TokenProvider;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
  private static FirebaseMessaging instance;

  /**
   * The token provider, when one is registered; else the token is fetched on {@link #initExecutor}.
   */
  public TokenProvider iid;
  /** The messaging executor. */
  public final Executor initExecutor = Executors.newSingleThreadExecutor();
  private String token;
  /** The app's context. */
  public Context context;
  /** The app that messaging belongs to. */
  public RegisteredApp firebaseApp;
  /** The auto-init setting. */
  public final AutoInit autoInit = new AutoInit(this);
  /** Whether a token sync was started. */
  public boolean syncStarted;

  public static synchronized FirebaseMessaging getInstance() {
    if (instance == null) instance = new FirebaseMessaging();
    return instance;
  }

  /** Fetches this installation's token, blocking; the first fetch creates it. */
  public synchronized String fetchToken() {
    // A local random UUID, unlike the library, whose blocking token fetch asks the messaging
    // service.
    if (token == null) token = UUID.randomUUID().toString();
    return token;
  }

  /** Starts the token sync. */
  public void startSyncIfNecessary() {
    // Only sets a flag, whereas the library schedules a token sync when one is needed.
    syncStarted = true;
  }

  /**
   * Whether messaging starts by itself: autoInitEnabled once read from the preferences, null to
   * follow the app.
   */
  public static final class AutoInit {
    public final FirebaseMessaging messaging;
    public Boolean autoInitEnabled;
    private boolean initialized;

    AutoInit(FirebaseMessaging messaging) {
      this.messaging = messaging;
    }

    public synchronized void initialize() {
      if (!initialized) {
        SharedPreferences preferences =
            messaging.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (preferences.contains("auto_init")) {
          autoInitEnabled = preferences.getBoolean("auto_init", true);
        }
        initialized = true;
      }
    }
  }
}
