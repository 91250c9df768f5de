/*
 * Checks OrdinalDispatcher's other callback methods, apply, accept, score, invoke, onException and
 * onFinished, where the constructor's kind chooses the behaviour. Each test calls one method for
 * one or two kinds on hand-built inputs and checks the return value, the exception thrown, or the
 * calls recorded in a list.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import codec.CodecInfo;
import failure.FailureCause;
import media.Playback;
import media.PlaybackFailure;
import output.OutputManager;
import session.SessionController;
import sync.StoreTimeoutException;
import util.Platform;

@RunWith(RobolectricTestRunner.class)
public class OrdinalDispatcherServicesTest {

    @Test
    public void eventStoreCallbacksCheckRowsOrThrowTimeouts() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
        // Kind 0 apply returns true only when the cursor has at least one row.
        assertEquals(false, new OrdinalDispatcher(0).apply(cursor));
        cursor.addRow(new Object[] {1});
        assertEquals(true, new OrdinalDispatcher(0).apply(cursor));

        Throwable cause = new RuntimeException("busy");
        // Kinds 3 and 4 always throw a StoreTimeoutException with a fixed message and keep the
        // given throwable as its cause.
        StoreTimeoutException open = assertThrows(StoreTimeoutException.class, () -> new OrdinalDispatcher(3).apply(cause));
        assertEquals("Timed out while trying to open db.", open.getMessage());
        assertSame(cause, open.getCause());
        StoreTimeoutException lock = assertThrows(StoreTimeoutException.class, () -> new OrdinalDispatcher(4).apply(cause));
        assertEquals("Timed out while trying to acquire the lock.", lock.getMessage());
        assertSame(cause, lock.getCause());
    }

    @Test
    public void acceptBeginsOrEndsTheSessionOrReleasesTheResource() {
        List<String> calls = new ArrayList<>();
        SessionController.Callback callback = new SessionController.Callback() {
            @Override public void onBegin() { calls.add("begin"); }
            @Override public void onEnd() { calls.add("end"); }
        };
        // Kind 17 calls onBegin and kind 18 calls onEnd. Kind 0 releases the entry's resource, so
        // the list records the three calls in order.
        new OrdinalDispatcher(17).accept(callback);
        new OrdinalDispatcher(18).accept(callback);
        OutputManager.Entry entry = new OutputManager.Entry();
        entry.resource = () -> calls.add("release");
        new OrdinalDispatcher(0).accept(entry);
        assertEquals(List.of("begin", "end", "release"), calls);
    }

    @Test
    public void codecScoresPreferPlatformSoftwareCodecsAndAvoidTheRawMtkDecoderBeforeApi26() {
        OrdinalDispatcher scorer = new OrdinalDispatcher(0);
        // Platform.SDK_LEVEL is a static mutable field, so it is restored in finally to keep this
        // change from leaking into other tests.
        int sdk = Platform.SDK_LEVEL;
        try {
            Platform.SDK_LEVEL = 25;
            // Names starting "OMX.google." or "c2.android." score 1. The lower-case "omx.google."
            // scores 0, so the prefix check is case-sensitive.
            assertEquals(1, scorer.score(new CodecInfo("OMX.google.aac.decoder")));
            assertEquals(1, scorer.score(new CodecInfo("c2.android.aac.decoder")));
            assertEquals(0, scorer.score(new CodecInfo("omx.google.aac.decoder")));
            // The raw MTK audio decoder scores -1 at SDK 25 and 0 from SDK 26 on.
            assertEquals(-1, scorer.score(new CodecInfo("OMX.MTK.AUDIO.DECODER.RAW")));
            assertEquals(0, scorer.score(new CodecInfo("OMX.qcom.video.decoder.avc")));
            Platform.SDK_LEVEL = 26;
            assertEquals(0, scorer.score(new CodecInfo("OMX.MTK.AUDIO.DECODER.RAW")));
        } finally {
            Platform.SDK_LEVEL = sdk;
        }
    }

    @Test
    public void everyListenerGetsTheSameReleaseTimeoutFailure() {
        List<PlaybackFailure> failures = new ArrayList<>();
        OrdinalDispatcher event = new OrdinalDispatcher(0);
        // Each listener receives its own PlaybackFailure, and every one has type 2, error code
        // 1003 and a FailureCause with operation 1.
        event.invoke((Playback.Listener) failures::add);
        event.invoke((Playback.Listener) failures::add);
        assertEquals(2, failures.size());
        for (PlaybackFailure failure : failures) {
            assertEquals(2, failure.type);
            assertEquals(1003, failure.errorCode);
            assertEquals(1, ((FailureCause) failure.getCause()).operation);
        }
    }

    @Test
    public void noOpHooksDoNothingButCheckTheListenerType() {
        OrdinalDispatcher hooks = new OrdinalDispatcher(0);
        // onException ignores its argument, and onFinished accepts nulls. A non-null listener is
        // cast, so a String fails with ClassCastException.
        hooks.onException(new Exception("ignored"));
        hooks.onFinished(new analytics.EventListener() { }, new util.EventFlags());
        hooks.onFinished(null, null);
        assertThrows(ClassCastException.class, () -> hooks.onFinished("not a listener", null));
    }
}
