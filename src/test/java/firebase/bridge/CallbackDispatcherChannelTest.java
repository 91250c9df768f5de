/*
 * Checks how CallbackDispatcher, built from a host and a kind number, reads a channel argument
 * list, calls the host and hands replies to the callback it is given. A success reply is a
 * one-item list holding the host's result. A failure caught by the dispatcher is a three-item list
 * whose first item is the exception text. Kinds 0 and 1 go to the CoreHost methods setEnabled and
 * initializeApp, and kind 7 goes to a MessagingHost. Every reply lands in the shared replies list,
 * which each phase clears or drains before the next one.
 */
package firebase.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import messagingapi.MessagingApi;
import messagingapi.MessagingHost;

public class CallbackDispatcherChannelTest {

    /**
     * Gathers each reply the dispatcher sends. JUnit 4 makes a new test object per method, so
     * every test starts with an empty list.
     */
    private final List<Object> replies = new ArrayList<>();

    /**
     * Copies the values into a growable ArrayList that keeps null entries, to stand for a decoded
     * argument list.
     */
    private static ArrayList<Object> args(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** A host that answers at once, or throws when the app name is "boom". */
    private static class Host implements CoreHost {
        /**
         * Records only calls that got past the "boom" check, so a call that failed in the host
         * leaves no entry.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void setEnabled(String appName, Boolean enabled, CoreApi.AppApi.AppReply callback) {
            if (appName.equals("boom")) throw new IllegalStateException("host failed");
            calls.add(appName + "=" + enabled);
            // A null result makes the dispatcher reply with a list that holds a single null.
            callback.success(null);
        }

        @Override
        public void initializeApp(String appName, CoreApi.InitializeAppRequest request, CoreApi.InitApi.InitReply callback) {
            calls.add(request);
            callback.success("initialized " + appName);
        }
    }

    /**
     * Expects exactly one pending reply and removes it, so the next call starts from an empty
     * list. That reply must be a three-item error whose first item is the text, for example
     * "java.lang.IllegalStateException: host failed".
     */
    private void assertErrorReply(String message) {
        assertEquals(1, replies.size());
        List<?> error = (List<?>) replies.remove(0);
        assertEquals(message, error.get(0));
        assertEquals(3, error.size());
    }

    @Test
    public void appToggleCallsTheHostAndTurnsEachFaultIntoOneErrorReply() {
        Host host = new Host();
        CallbackDispatcher dispatcher = new CallbackDispatcher(host, 0);
        // Kind 0 takes [appName, enabled]; "app", true is recorded as "app=true".
        dispatcher.handle(args("app", true), replies::add);
        assertEquals(Arrays.asList("app=true"), host.calls);
        assertEquals(Arrays.asList(Arrays.asList((Object) null)), replies);
        replies.clear();

        // Null arguments are caught inside the dispatcher and become error replies that name the
        // argument; nothing is thrown to the caller.
        dispatcher.handle(args(null, true), replies::add);
        assertErrorReply("java.lang.NullPointerException: appNameArg unexpectedly null.");
        dispatcher.handle(args("app", null), replies::add);
        assertErrorReply("java.lang.NullPointerException: enabledArg unexpectedly null.");
        // A null argument list gives an AssertionError with no message, so the reply text is the
        // bare class name.
        dispatcher.handle(null, replies::add);
        assertErrorReply("java.lang.AssertionError");
        // Only the prefix is checked, because the rest of the cast message comes from the JVM.
        dispatcher.handle(args("app", "yes"), replies::add);
        assertTrue(((String) ((List<?>) replies.remove(0)).get(0)).startsWith("java.lang.ClassCastException"));
        dispatcher.handle(args("boom", false), replies::add);
        assertErrorReply("java.lang.IllegalStateException: host failed");
        // Only the first call reached the host's list: the null and mistyped calls never got
        // there, and "boom" threw before adding.
        assertEquals(1, host.calls.size());

        // The payload is cast before the try: a wrong one throws and sends nothing.
        assertThrows(ClassCastException.class, () -> new CallbackDispatcher("no host", 0).handle(args("app", true), replies::add));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void appInitialisationRepliesTheHostResponse() {
        Host host = new Host();
        // Kind 1 takes [appName, request] and replies with the host's string.
        CallbackDispatcher dispatcher = new CallbackDispatcher(host, 1);
        CoreApi.InitializeAppRequest request = new CoreApi.InitializeAppRequest();
        dispatcher.handle(args("app", request), replies::add);
        assertEquals(Arrays.asList(request), host.calls);
        assertEquals(Arrays.asList(Arrays.asList("initialized app")), replies);
        replies.clear();

        dispatcher.handle(args("app", null), replies::add);
        assertErrorReply("java.lang.NullPointerException: initializeAppRequestArg unexpectedly null.");
        dispatcher.handle(args(null, request), replies::add);
        assertErrorReply("java.lang.NullPointerException: appNameArg unexpectedly null.");
    }

    @Test
    public void messagingCallRepliesItsResultOrError() {
        // "boom" throws a checked IOException, "none" returns null, and any other name returns,
        // for example, "app:true".
        MessagingHost host = (appName, enabled, settings, options) -> {
            if (appName.equals("boom")) throw new IOException("offline");
            return appName.equals("none") ? null : appName + ":" + enabled;
        };
        // Kind 7 reads four arguments: app name, flag, settings and options.
        CallbackDispatcher dispatcher = new CallbackDispatcher(host, 7);
        MessagingApi.Settings settings = new MessagingApi.Settings();
        MessagingApi.Options options = new MessagingApi.Options();
        dispatcher.handle(args("app", true, settings, options), replies::add);
        dispatcher.handle(args("none", false, settings, options), replies::add);
        // A null host result still makes a one-item success reply holding null, not an error.
        assertEquals(Arrays.asList(Arrays.asList("app:true"), Arrays.asList((Object) null)), replies);
        replies.clear();

        dispatcher.handle(args("boom", true, settings, options), replies::add);
        assertErrorReply("java.io.IOException: offline");

        // The arguments are read outside the try: a malformed envelope throws with no reply.
        assertThrows(NullPointerException.class, () -> dispatcher.handle(null, replies::add));
        // A two-item list for this four-argument kind fails on indexing and throws to the caller.
        assertThrows(IndexOutOfBoundsException.class, () -> dispatcher.handle(args("app", true), replies::add));
        assertTrue(replies.isEmpty());
    }
}
