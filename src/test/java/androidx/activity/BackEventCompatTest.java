/*
 * Checks that the API 34 helper creates and reads platform back events, and that BackEventCompat
 * copies every field, prints them, and rejects a null event.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.window.BackEvent;

import org.junit.Test;

public class BackEventCompatTest {

    @Test
    public void copiesAndPrintsThePlatformEventAndRejectsNull() {
        BackEvent event = Api34Impl.INSTANCE.createOnBackEvent(1f, 2f, 0.5f, BackEvent.EDGE_RIGHT);
        assertEquals(0.5f, Api34Impl.INSTANCE.progress(event), 0f);
        assertEquals(BackEvent.EDGE_RIGHT, Api34Impl.INSTANCE.swipeEdge(event));
        BackEventCompat compat = new BackEventCompat(event);
        assertEquals(1f, compat.touchX, 0f);
        assertEquals(2f, compat.touchY, 0f);
        // EDGE_RIGHT prints as swipeEdge=1, and the numbers match the values passed in above.
        assertEquals("BackEventCompat{touchX=1.0, touchY=2.0, progress=0.5, swipeEdge=1}", compat.toString());
        // A null event fails with the non-null parameter message naming backEvent, and the touchX
        // accessor also throws on null.
        NullPointerException e = assertThrows(NullPointerException.class, () -> new BackEventCompat(null));
        assertEquals("Parameter specified as non-null is null: parameter backEvent", e.getMessage());
        assertThrows(NullPointerException.class, () -> Api34Impl.INSTANCE.touchX(null));
    }
}
