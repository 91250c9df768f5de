// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the members called here are not public
// in the released library): the instance, its token provider and executor, and a local token fetch
// in place of the messaging token service.
package com.google.firebase.messaging;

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

  public static synchronized FirebaseMessaging d() {
    if (instance == null) instance = new FirebaseMessaging();
    return instance;
  }

  /** Fetches this installation's token, blocking; the first fetch creates it. */
  public synchronized String fetchToken() {
    if (token == null) token = UUID.randomUUID().toString();
    return token;
  }
}
