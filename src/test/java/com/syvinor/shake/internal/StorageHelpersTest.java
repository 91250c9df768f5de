/*
 * Checks that AppMetadata reads an integer meta-data entry from the test manifest and gives null
 * for a key that is absent. Also checks that PrefsListStore saves a list under a key and loads it
 * back in order, and loads an empty list for a missing key or for a stored value that is not valid
 * JSON.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void metaDataIntegerIsReadFromTheManifest() {
        Integer title = AppMetadata.INSTANCE.getMetaDataInteger(context, "com.syvinor.chat_notification_title");
        // The manifest entry refers to a string resource, so the integer read back is that
        // resource's id, which getIdentifier also finds by name.
        assertEquals(context.getResources().getIdentifier("example_support_name", "string", context.getPackageName()), (int) title);
        assertNull(AppMetadata.INSTANCE.getMetaDataInteger(context, "com.syvinor.absent"));
    }

    @Test
    public void listRoundTripsThroughPreferences() {
        PrefsListStore.saveList(context, Arrays.asList("first", "second"), "names");
        List<?> loaded = PrefsListStore.loadList(context, "names", String.class);
        assertEquals(Arrays.asList("first", "second"), loaded);
        assertTrue(PrefsListStore.loadList(context, "missing", String.class).isEmpty());
        // Writes invalid JSON into the same preferences file the store reads. commit writes
        // synchronously, so the value is there before the load.
        context.getSharedPreferences("SHAKE_PREFS_NAME", 0).edit().putString("bad", "{not json").commit();
        assertTrue(PrefsListStore.loadList(context, "bad", String.class).isEmpty());
    }
}
