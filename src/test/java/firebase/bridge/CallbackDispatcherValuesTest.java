/*
 * Runs CallbackDispatcher under Robolectric as a supplier (get) and as a consumer (accept), where
 * the kind number and the payload's type choose what happens. The kind paths checked are: payload
 * or ValueHolder values, a shared BandwidthEstimator seeded by country, campaign response caching,
 * fresh-install and test-device tracking, and impression logging. Campaign results are checked
 * through the INFO lines logged under the "Campaigns" tag. The estimator singleton and the default
 * locale are process-wide, so reset restores both after every test.
 */
package firebase.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import bandwidth.BandwidthEstimator;
import campaignmodel.CampaignEntry;
import campaignresponses.CampaignResponse;
import campaigns.CachedStore;
import campaigns.CampaignRefresher;
import campaigns.ResponseCache;
import campaigns.ResponseStorage;
import campaigns.TestDeviceTracker;
import emptysources.EmptySource;
import holders.ValueHolder;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherValuesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    /**
     * Without clearing the static instance, a later test would get an estimator seeded from
     * another country.
     */
    @After
    public void reset() {
        BandwidthEstimator.instance = null;
        Locale.setDefault(locale);
    }

    /**
     * Keeps only INFO messages under "Campaigns", in the order they were logged, so the exact-list
     * checks ignore other levels.
     */
    private static List<String> infoLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Campaigns")) {
            if (item.type == Log.INFO) lines.add(item.msg);
        }
        return lines;
    }

    private static CampaignResponse response(CampaignEntry... entries) {
        return new CampaignResponse(Arrays.asList(entries));
    }

    @Test
    public void suppliersReturnThePayloadOrTheHoldersCurrentValue() {
        Object payload = new Object();
        assertSame(payload, new CallbackDispatcher(payload, 0).get());
        assertSame(payload, new CallbackDispatcher(payload, 1).get());
        ValueHolder holder = new ValueHolder();
        // The holder is read on each get, not when the dispatcher is built, so a value set
        // afterwards is still returned.
        CallbackDispatcher supplier = new CallbackDispatcher(holder, 5);
        holder.value = "first";
        assertEquals("first", supplier.get());
        holder.value = "later";
        // Kind -1 also returns the holder's current value.
        assertEquals("later", new CallbackDispatcher(holder, -1).get());
    }

    @Test
    public void sharedEstimatorIsSeededFromTheNetworkCountryOnce() {
        // The network country "kr" is available here and chooses the table entries below.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        BandwidthEstimator estimator = (BandwidthEstimator) new CallbackDispatcher(context, 2).get();
        assertSame(context, estimator.context);
        // Index 0 holds a fixed 1000000. The other indexes take the country's entry from the
        // per-network-type tables, and indexes 2 and 7 both come from the Wi-Fi table.
        assertEquals(1000000L, (long) estimator.initialBitrates.get(0));
        assertEquals(BandwidthEstimator.ESTIMATES_WIFI.get(0), estimator.initialBitrates.get(2));
        assertEquals(BandwidthEstimator.ESTIMATES_WIFI.get(0), estimator.initialBitrates.get(7));
        assertEquals(BandwidthEstimator.ESTIMATES_5G_SA.get(0), estimator.initialBitrates.get(9));
        assertEquals(2000, estimator.slidingWindowMaxWeight);
        assertTrue(estimator.resetOnNetworkTypeChange);
        // A second get returns the same object even with a null payload, so the country is read
        // only once per instance.
        assertSame(estimator, new CallbackDispatcher(null, 2).get());
    }

    @Test
    public void estimatorFallsBackToTheLocaleCountry() {
        Locale.setDefault(new Locale("en", "in"));
        // With an empty network country, the default locale's country "in" is used instead.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        BandwidthEstimator estimator = (BandwidthEstimator) new CallbackDispatcher(context, 2).get();
        assertEquals(BandwidthEstimator.ESTIMATES_2G.get(3), estimator.initialBitrates.get(3));
        // Cleared so that the next get builds a new estimator instead of returning this one.
        BandwidthEstimator.instance = null;
        Locale.setDefault(new Locale("en", "zz"));
        // A null context still builds an estimator: the country "zz" comes from the locale, and
        // the context stays null.
        estimator = (BandwidthEstimator) new CallbackDispatcher(null, 2).get();
        assertNull(estimator.context);
        assertEquals(BandwidthEstimator.ESTIMATES_5G_NSA.get(2), estimator.initialBitrates.get(10));
    }

    @Test
    public void storedResponseIsCachedAndAFailedStoreKeepsTheCache() throws Exception {
        File file = new File(context.getCacheDir(), "campaigns");
        ResponseCache cache = new ResponseCache(new ResponseStorage(file));
        CampaignResponse fetched = response(new CampaignEntry(1, "c1", false));
        // Kind 1 with a CampaignRefresher sets the cache's response, serialises it to the file and
        // logs "Wrote to cache"; the file is read back below.
        new CallbackDispatcher(new CampaignRefresher(cache), 1).accept(fetched);
        assertSame(fetched, cache.cached);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            assertEquals("c1", ((CampaignResponse) in.readObject()).getEntries().get(0).getCampaignPayload().getId());
        }
        assertEquals(Arrays.asList("Wrote to cache"), infoLines());

        // A path under a regular file cannot be opened, so the write fails with a java.io
        // exception. The cache keeps the earlier response, and the failure is logged, not thrown.
        cache.storage = new ResponseStorage(new File(file, "not a folder"));
        new CallbackDispatcher(new CampaignRefresher(cache), 1).accept(response());
        assertSame(fetched, cache.cached);
        assertTrue(infoLines().get(1).startsWith("Cache write error: java.io."));

        // Kind 0 on the cache itself clears its response; kind 4 on a CachedStore turns a null
        // into EmptySource.INSTANCE.
        new CallbackDispatcher(cache, 0).accept(null);
        assertNull(cache.cached);
        CachedStore store = new CachedStore();
        new CallbackDispatcher(store, 4).accept(null);
        assertSame(EmptySource.INSTANCE, store.cachedSnapshot);
    }

    @Test
    public void freshInstallEndsOnTheFifthFetchAndATestEntryMarksTheDevice() {
        SharedPreferences flags = context.getSharedPreferences("campaign_flags", Context.MODE_PRIVATE);
        TestDeviceTracker tracker = new TestDeviceTracker(context);
        // With no saved flags, a new tracker starts as a fresh install.
        assertTrue(tracker.freshInstall);
        // Starting from 3, the fourth fetch keeps the fresh-install flag; the fifth clears it and
        // saves fresh_install=false.
        tracker.fetchCount = 3;
        CallbackDispatcher dispatcher = new CallbackDispatcher(tracker, 2);
        dispatcher.accept(response(new CampaignEntry(1, "c1", false)));
        assertTrue(tracker.freshInstall);
        dispatcher.accept(response());
        assertEquals(5, tracker.fetchCount);
        assertFalse(tracker.freshInstall);
        assertFalse(flags.getBoolean("fresh_install", true));
        assertFalse(tracker.testDevice);

        // The third CampaignEntry argument marks a test entry, and one such entry among others is
        // enough to mark the device.
        dispatcher.accept(response(new CampaignEntry(2, "e1", false), new CampaignEntry(1, "c2", true)));
        assertTrue(tracker.testDevice);
        assertEquals(Arrays.asList("Setting this device as a test device"), infoLines());
        // A new tracker reads both flags back from the shared preferences.
        TestDeviceTracker relaunched = new TestDeviceTracker(context);
        assertTrue(relaunched.testDevice);
        assertFalse(relaunched.freshInstall);

        // A test device stays one: later fetches are not counted.
        relaunched.freshInstall = true;
        new CallbackDispatcher(relaunched, 2).accept(response());
        assertEquals(0, relaunched.fetchCount);
    }

    @Test
    public void impressionLogNamesTheCampaignOrExperiment() {
        // A first argument of 1 logs a campaign line, 2 logs an experiment line and 0 logs
        // nothing; the accepted boolean ends the line.
        new CallbackDispatcher(new CampaignEntry(1, "c1", false), 3).accept(true);
        new CallbackDispatcher(new CampaignEntry(2, "e1", false), 3).accept(false);
        new CallbackDispatcher(new CampaignEntry(0, "x", false), 3).accept(true);
        assertEquals(Arrays.asList("Already impressed campaign c1 ? : true", "Already impressed experiment e1 ? : false"), infoLines());
    }
}
