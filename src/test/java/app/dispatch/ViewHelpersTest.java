/*
 * Robolectric tests for two view helpers, run on a Robolectric application so that real View
 * objects can be built. A key-event forwarder must answer an unhandled key event with exactly the
 * boolean its listener returns. A nested-scroll state object must hold fixed starting values right
 * after it is constructed.
 */
package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import motion.DefaultScrollHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

    @Test
    public void keyEventForwarderAnswersWhatItsListenerAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // The same key-A down event goes to two forwarders and only the listener's return value
        // differs, so the pair of asserts shows that the answer comes from the listener and not
        // from the view or the event.
        assertTrue(new KeyEventForwarder(() -> true).onUnhandledKeyEvent(new View(context), event));
        assertFalse(new KeyEventForwarder(() -> false).onUnhandledKeyEvent(new View(context), event));
    }

    @Test
    public void nestedScrollStateStartsUntouched() {
        ScrollTarget target = new ScrollTarget() { };
        NestedScrollState state = new NestedScrollState(RuntimeEnvironment.getApplication(), target);
        assertSame(target, state.callback);
        assertEquals(0, ((OrdinalDispatcher) state.dispatcher).kind);
        assertEquals(0, ((DefaultScrollHelper) state.helper).kind);
        // The casts above throw ClassCastException if the constructor picks other dispatcher or
        // helper types. The value -1 marks the pointer id and both touch coordinates as not yet
        // set.
        assertEquals(-1, state.activePointerId);
        assertEquals(-1, state.initialTouchX);
        assertEquals(-1, state.initialTouchY);
        // scrollOffset starts as a two-element array holding Integer.MAX_VALUE, then 0, and no
        // velocity tracker exists straight after construction.
        assertArrayEquals(new int[] {Integer.MAX_VALUE, 0}, state.scrollOffset);
        assertNull(state.velocityTracker);
    }
}
