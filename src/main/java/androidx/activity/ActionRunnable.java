/*
 * Packs many small deferred actions into one Runnable type: the constructor stores an integer kind
 * and a target object, and run switches on the kind, casts the target and makes one call on it.
 * Instances share no state, and each run acts once on its own target. Kind 4 hands a
 * RethrowingRunnable of kind 2 to a fresh thread pool, so the profile write leaves the calling
 * thread.
 */
package androidx.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.dispatch.DispatchTask;

import remote.StreamState;

import media.MediaPeriod;

import messaging.ServiceBinding;

/**
 * Runs one action on target, chosen by kind. The target must have the type that the kind casts to,
 * or run throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    /**
     * The kind given to the constructor, read once at the start of each run.
     */
    public final int a;
    public final Object b;

    /**
     * Arguments come target first, then kind, the reverse of the field order.
     */
    public ActionRunnable(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        // Stays 0 unless case 12 sets it.
        int enabledFlag = 0;
        switch (kind) {
            // Makes the platform call onCreateOptionsMenu again before the menu is next shown.
            case 0:
                ((ComponentActivity) this.b).invalidateOptionsMenu();
                return;
            case 1:
            // Kinds 1 and 2 and every unlisted kind show the toast. The cast fails for any target
            // that is not a ToastNotice.
            case 2:
            default:
                notices.ToastNotice notice = (notices.ToastNotice) this.b;
                checks.NullChecks.checkParameter(notice, "this$0");
                Toast toast = notice.toast;
                // A notice without a toast is a no-op.
                if (toast != null) {
                    toast.show();
                    return;
                }
                return;
            case 3:
                ((androidx.fragment.app.FragmentManager) this.b).executePendingTransactions();
                return;
            case 4:
                // The queued task is RethrowingRunnable kind 2, which passes this context to
                // ProfileInstaller.writeProfile.
                Context context = (Context) this.b;
                // The pool has zero core threads, one maximum thread and a keep-alive of 0 ms. Its
                // single worker therefore ends as soon as it is idle.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new RethrowingRunnable(context, 2));
                return;
            case 5:
                v4.EventCollector collector = (v4.EventCollector) this.b;
                v4.EventListener.EventInfo eventInfo = collector.createEventInfo();
                // The same event info is both the event that is sent and the target of the
                // DispatchTask sent with it.
                collector.sendEvent(eventInfo, 1028, new DispatchTask(eventInfo, 7));
                // Listeners are released only after the event has been sent.
                collector.listeners.release();
                return;
            case 6:
                sessions.ManagedSession session = (sessions.ManagedSession) this.b;
                session.release(null);
                return;
            case 7:
                ((MediaPeriod) this.b).retryPending = true;
                return;
            case 8:
                ((streams.StreamPeriod.WrapperCallback) (streams.StreamWrapper.Callback) this.b).notifyContinue();
                return;
            case 9:
                ((registrations.Registration) this.b).remove();
                return;
            case 10:
                ((storage.StoreSchedulers) this.b).secondaryScheduler.start();
                return;
            case 11:
                remote.Stream stream = (remote.Stream) this.b;
                StreamState streamState = stream.state;
                // A restart is only valid from Backoff. The state moves to Initial before start()
                // runs, and the stream must report started afterwards.
                support.Diagnostics.checkState("State should still be backoff but was %s", streamState == StreamState.Backoff, streamState);
                stream.state = StreamState.Initial;
                stream.start();
                support.Diagnostics.checkState("Stream should have started", stream.isStarted());
                return;
            case 12:
                toggles.Toggle toggle = (toggles.Toggle) this.b;
                // Worked cases: enabled and suppressed turns the toggle off; enabled and not
                // suppressed stays on; disabled stays off whatever suppressed is.
                boolean enabled = toggle.enabled;
                if (!enabled || !toggle.suppressed) {
                    enabledFlag = enabled ? 1 : 0;
                }
                toggle.enabled = enabledFlag != 0;
                return;
            case 13:
                ServiceBinding.BindRequest request = (ServiceBinding.BindRequest) this.b;
                // A null action is printed as the text null; the request's intent itself must be
                // set.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                // trySetResult does not throw if the request was already completed, unlike
                // setResult.
                request.completion.trySetResult(null);
                return;
            case 14:
                callbacks.MethodHandler.Result result = (callbacks.MethodHandler.Result) this.b;
                // Replies success with an empty map.
                result.success(new HashMap());
                return;
            case 15:
                bridge.Forwarder forwarder = (bridge.Forwarder) this.b;
                // Pulls one value from the source and hands it to the sink on this thread.
                forwarder.sink.receive(forwarder.source.produce());
                return;
            case 16:
                ((engine.EngineController.PendingAction) this.b).perform();
                return;
            case 17:
                ((fonts.FontPrefetcher) this.b).owner.nativeBridge.prefetchDefaultFontManager();
                return;
            case 18:
                TaskCompletionSource completionSource = (TaskCompletionSource) this.b;
                // Any exception from setResult is reported through setException instead of
                // escaping run.
                try {
                    completionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    completionSource.setException(e);
                    return;
                }
        }
    }
}
