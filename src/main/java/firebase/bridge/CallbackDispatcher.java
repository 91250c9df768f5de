/*
 * Routes callbacks from several interfaces through one class: the `kind` fixed at construction
 * picks the branch that `get`, `handle` or `accept` runs, and `payload` is cast to whatever that
 * branch needs. `get` returns the payload, builds a process-wide bandwidth estimator on first use,
 * or reads a holder's value. `handle` unpacks a positional `ArrayList` message, forwards it to a
 * host, and answers through the `Reply`. `accept` clears or resets caches, persists a campaign
 * response through a chain of completables, tracks test-device flags, or logs impression status. A
 * payload whose type does not match the kind fails with `ClassCastException` at the cast.
 */
package firebase.bridge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bandwidth.BandwidthEstimator;

import campaignmodel.CampaignEntry;

import campaignresponses.CampaignResponse;

import campaigns.CachedStore;
import campaigns.CampaignRefresher;
import campaigns.IndexedAction;
import campaigns.ResponseCache;
import campaigns.ResponseStorage;
import campaigns.StorageAction;
import campaigns.StoreSnapshot;
import campaigns.TestDeviceTracker;

import channels.MessageChannel;
import channels.Reply;

import common.Utils;

import completables.ActionCompletable;
import completables.CompletableRunner;
import completables.PeekCompletable;

import defaults.FunctionDefaults;

import emptysources.EmptySource;

import enums.Ordinals;

import functional.ValueConsumer;

import handlers.IndexedHandler;

import holders.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import lambdas.PairLambda;

import mediautil.SystemTimeSource;
import mediautil.TimeSource;

import messagingapi.MessagingApi;
import messagingapi.MessagingHost;

import reactive.AsyncValue;

import suppliers.ValueSupplier;

/** Dispatches channel messages, consumed values and supplier requests by {@code kind}. */
public final class CallbackDispatcher
    implements MessageChannel.Handler, MessagingHost.Callback, ValueConsumer, ValueSupplier {
  /**
   * Branch selector shared by all three methods; the same number means different things in each,
   * e.g. kind 1 is the init call in `handle` but the campaign refresher in `accept`.
   */
  public final int kind;
  /**
   * Cast per branch to the type that branch expects; it is never checked beforehand.
   */
  public final Object payload;

  public CallbackDispatcher(final Object payload, final int kind) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public Object get() {
    // Kinds 0 and 1 return the payload unchanged; any kind above 2 reads a `ValueHolder`.
    Object object;
    switch (kind) {
      case 0:
        return payload;
      case 1:
        return payload;
      case 2:
        // A null context is allowed: the application context stays null and the country comes from
        // the default locale.
        Context appContext = (Context) payload;
        // Creates the shared estimator once, seeded with estimates for the network country.
        synchronized (BandwidthEstimator.class) {
          if (BandwidthEstimator.instance == null) {
            Context applicationContext = appContext == null ? null : appContext.getApplicationContext();
            TelephonyManager telephonyManager;
            // The assignments inside the condition let one expression fall back to the locale
            // country when there is no context, no `TelephonyManager`, or an empty network
            // country.
            String networkCountryIso = (appContext == null
                    || (telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)) == null
                    || TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso()))
                ? Locale.getDefault().getCountry()
                : networkCountryIso;

            // `groups` needs at least six entries, read in order as Wi-Fi, 2G, 3G, 4G, 5G NSA and
            // 5G SA table indexes.
            int[] groups = BandwidthEstimator.countryGroups(Utils.normalizeCountryCode(networkCountryIso));
            HashMap map = new HashMap(8);
            // Key 0 gets a fixed 1000000, and key 7 reuses the same Wi-Fi estimate as key 2.
            map.put(0, 1000000L);
            map.put(2, BandwidthEstimator.ESTIMATES_WIFI.get(groups[0]));
            map.put(3, BandwidthEstimator.ESTIMATES_2G.get(groups[1]));
            map.put(4, BandwidthEstimator.ESTIMATES_3G.get(groups[2]));
            map.put(5, BandwidthEstimator.ESTIMATES_4G.get(groups[3]));
            map.put(10, BandwidthEstimator.ESTIMATES_5G_NSA.get(groups[4]));
            map.put(9, BandwidthEstimator.ESTIMATES_5G_SA.get(groups[5]));
            map.put(7, BandwidthEstimator.ESTIMATES_WIFI.get(groups[0]));
            TimeSource timeSource = SystemTimeSource.INSTANCE;
            BandwidthEstimator.instance = new BandwidthEstimator(applicationContext, map, 2000, timeSource, true);
          }
          // Read while still holding the lock, so every caller after the first gets the instance
          // the first caller stored.
          object = BandwidthEstimator.instance;
        }
        return object;
      default:
        return ((ValueHolder) payload).value;
    }
  }

  @Override
  public void handle(final Object envelope, final Reply reply) {
    switch (kind) {
      case 0:
        // Expects `[appName, enabled]`; a null envelope raises `AssertionError`, which the catch
        // below also turns into an error reply.
        CoreApi.AppApi appApi = (CoreApi.AppApi) payload;
        ArrayList<Object> wrapped = new ArrayList();
        try {
          ArrayList args = (ArrayList) envelope;
          if (args == null) throw new AssertionError();

          String appNameArg = (String) args.get(0);
          if (appNameArg == null)
            throw new NullPointerException("appNameArg unexpectedly null.");
          Boolean enabledArg = (Boolean) args.get(1);
          if (enabledArg == null)
            throw new NullPointerException("enabledArg unexpectedly null.");
          // On success the answer is sent later through this callback, so the branch returns
          // without replying itself.
          CoreApi.AppApi.AppReply callback = new CoreApi.AppApi.AppReply(wrapped, reply);
          ((CoreHost) appApi).setEnabled(appNameArg, enabledArg, callback);
          return;
        } catch (Error | RuntimeException err) {
          reply.send(CoreApi.wrapError(err));
        }
        return;
      case 1:
        // Same protocol as kind 0, but the second element must be an `InitializeAppRequest`.
        CoreApi.InitApi initApi = (CoreApi.InitApi) payload;
        ArrayList<Object> initWrapped = new ArrayList();
        try {
          ArrayList initArgs = (ArrayList) envelope;
          if (initArgs == null) throw new AssertionError();

          String appNameArg = (String) initArgs.get(0);
          if (appNameArg == null)
            throw new NullPointerException("appNameArg unexpectedly null.");
          CoreApi.InitializeAppRequest initializeAppRequestArg = (CoreApi.InitializeAppRequest) initArgs.get(1);
          if (initializeAppRequestArg == null)
            throw new NullPointerException("initializeAppRequestArg unexpectedly null.");
          CoreApi.InitApi.InitReply initCallback = new CoreApi.InitApi.InitReply(initWrapped, reply);
          ((CoreHost) initApi).initializeApp(appNameArg, initializeAppRequestArg, initCallback);
          return;
        } catch (Error | RuntimeException err) {
          reply.send(CoreApi.wrapError(err));
        }
        return;
      default:
        // Expects four positional arguments: app name, enabled flag, settings and options.
        MessagingApi.Host messagingHostApi = (MessagingApi.Host) payload;
        ArrayList<Object> wrapped2 = new ArrayList<Object>();
        // Unlike kinds 0 and 1, the arguments are unpacked before the `try` and are not
        // null-checked.
        ArrayList args = (ArrayList) envelope;
        String appName = (String) args.get(0);
        Boolean enabled = (Boolean) args.get(1);
        MessagingApi.Settings settings = (MessagingApi.Settings) args.get(2);
        MessagingApi.Options options = (MessagingApi.Options) args.get(3);
        try {
          Object result = ((MessagingHost) messagingHostApi).process(appName, enabled, settings, options);
          // A success reply is a one-element list holding the result; on any `Throwable` the list
          // is replaced by the error form, so exactly one reply is sent.
          wrapped2.add(0, result);
        } catch (Throwable exception) {
          wrapped2 = MessagingApi.errorReply(exception);
        }
        reply.send(wrapped2);
    }
  }

  @Override
  public void accept(final Object value) {
    switch (kind) {
      case 0:
        // The consumed value is ignored; only the cached response is dropped.
        ResponseCache clearedCache = (ResponseCache) payload;
        clearedCache.cached = null;
        return;

      case 1:
        final CampaignRefresher refresher = (CampaignRefresher) payload;
        CampaignResponse response = (CampaignResponse) value;
        final ResponseCache cache = refresher.cache;

        final ResponseStorage storage = cache.storage;
        // The write comes first in the chain, so the cache update only follows a completed store.
        StorageAction storageAction = new StorageAction(0, storage, response);
        ActionCompletable write = new ActionCompletable(storageAction);

        // Store the response, then update the cache and attach the completion and error hooks.
        PairLambda cacheUpdate = new PairLambda(9, cache, response);
        FunctionDefaults.EmptyConsumer emptyConsumer = FunctionDefaults.EMPTY_CONSUMER;
        // Each `PeekCompletable` wraps the previous one; the second argument is the slot the error
        // hook uses, and the third is the slot the cache update and completion hook use.
        PeekCompletable withUpdate = new PeekCompletable(write, emptyConsumer, cacheUpdate);
        IndexedAction completeHook = new IndexedAction(11);
        PeekCompletable withCompleteHook = new PeekCompletable(withUpdate, emptyConsumer, completeHook);
        FunctionDefaults.EmptyAction emptyAction = FunctionDefaults.EMPTY_ACTION;
        IndexedAction errorHook = new IndexedAction(3);
        PeekCompletable withErrorHook = new PeekCompletable(withCompleteHook, errorHook, emptyAction);
        IndexedHandler errorHandler = new IndexedHandler(16);

        CompletableRunner runner = new CompletableRunner(withErrorHook, errorHandler);

        // Nothing is written until `start`; failures surfacing from the chain go to
        // `errorHandler`.
        runner.start();
        return;
      case 2:
        TestDeviceTracker tracker = (TestDeviceTracker) payload;
        CampaignResponse fetched = (CampaignResponse) value;

        // Once marked as a test device, later responses are ignored entirely.
        if (tracker.testDevice) {
          return;
        }

        // Counts fetches only while the install is fresh; e.g. `fetchCount` 4 becomes 5, the flag
        // is cleared and persisted, and counting stops.
        if (tracker.freshInstall) {
          int fetchCount = tracker.fetchCount + 1;
          tracker.fetchCount = fetchCount;
          if (fetchCount >= 5) {
            tracker.freshInstall = false;
            tracker.flags.putBoolean("fresh_install", false);
          }
        }

        // The first test entry marks the device and stops the scan; every path returns, so control
        // never falls into case 3.
        Iterator it = fetched.getEntries().iterator();
        while (true) {
          if (!it.hasNext()) {
            return;
          }
          if (((CampaignEntry) it.next()).isTestEntry()) {
            tracker.testDevice = true;
            tracker.flags.putBoolean("test_device", true);
            Utils.logInfo("Setting this device as a test device");
            return;
          }
        }
      case 3:
        CampaignEntry entry = (CampaignEntry) payload;
        // `value` is whether the entry was already impressed; entry kinds other than 1 and 2 log
        // nothing.
        Boolean impressed = (Boolean) value;

        String message = null;
        if (Ordinals.same(entry.getKind(), 1)) {
          Object[] campaignArgs = new Object[2];
          campaignArgs[0] = entry.getCampaignPayload().getId();
          campaignArgs[1] = impressed;
          message = String.format("Already impressed campaign %s ? : %s", campaignArgs);
        } else if (Ordinals.same(entry.getKind(), 2)) {
          Object[] experimentArgs = new Object[2];
          experimentArgs[0] = entry.getExperimentPayload().getId();
          experimentArgs[1] = impressed;
          message = String.format("Already impressed experiment %s ? : %s", experimentArgs);
        }
        if (message == null) {
          return;
        }
        Utils.logInfo(message);
        return;
      default:
        final CachedStore store = (CachedStore) payload;
        // The double cast is unchecked; it lets the empty source stand in as an empty
        // `AsyncValue<StoreSnapshot>`.
        store.cachedSnapshot = (AsyncValue<StoreSnapshot>) (AsyncValue) EmptySource.INSTANCE;
        return;
    }
  }
}
