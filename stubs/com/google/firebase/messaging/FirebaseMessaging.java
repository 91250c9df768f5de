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

  /** The token provider, when one is registered; else the token is fetched on {@link #h}. */
  public TokenProvider b;
  /** The messaging executor. */
  public final Executor h = Executors.newSingleThreadExecutor();
  private String token;
  /** The token store. */
  public static com.google.firebase.messaging.a_2 n;
  /** The app's context. */
  public Context d;
  /** The app that messaging belongs to. */
  public RegisteredApp a;
  /** The auto-init setting. */
  public final a_2 g = new a_2(this);
  /** Whether a token sync was started. */
  public boolean syncStarted;

  public static synchronized FirebaseMessaging d() {
    if (instance == null) instance = new FirebaseMessaging();
    return instance;
  }

  /** Fetches this installation's token, blocking; the first fetch creates it. */
  public synchronized String fetchToken() {
    if (token == null) token = UUID.randomUUID().toString();
    return token;
  }

  /** Starts the token sync. */
  public void k() {
    syncStarted = true;
  }

  /** Whether messaging starts by itself: d once read from the preferences, null to follow the app. */
  public static final class a_2 {
    public final FirebaseMessaging this$0;
    public Boolean d;
    private boolean initialized;

    a_2(FirebaseMessaging messaging) {
      this.this$0 = messaging;
    }

    public synchronized void a() {
      if (!initialized) {
        SharedPreferences preferences = this$0.d.getSharedPreferences("com.google.firebase.messaging", 0);
        if (preferences.contains("auto_init")) {
          d = preferences.getBoolean("auto_init", true);
        }
        initialized = true;
      }
    }
  }
}
