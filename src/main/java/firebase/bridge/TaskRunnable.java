/*
 * Runs one deferred action chosen by `kind`, with `target` and `argument` cast per branch. The
 * crash-report and token branches block on a `Task` with `Tasks.await`, which cannot run on the
 * main thread, and then settle the `TaskCompletionSource` in `argument` with a result or the
 * caught exception. Other kinds deliver a map to a sink, collect plugin constants, or run a
 * callable into a `CallableFuture`.
 */
package firebase.bridge;

import android.util.Log;

import appregistry.RegisteredApp;

import channels.MapChannel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import crashcontrol.ReportController;

import crashplugin.UnsentReportsResult;

import crashreporting.CrashReporter;

import futures.BaseFuture;
import futures.CallableFuture;

import instanceid.TokenProvider;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.Map;
import java.util.concurrent.Callable;

import messagingresults.TokenResult;

import runnables.SwitchRunnable;

/** Runs one of several deferred actions, chosen by {@code kind}. */
public final class TaskRunnable implements Runnable {
  /**
   * Kinds 0–3 are fixed actions; any other value is treated as a future-and-callable pair.
   */
  public final int kind;
  public final Object target;
  public final Object argument;

  public TaskRunnable(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        // Completing the source is left to `collectPluginConstants`; this branch does not settle
        // it.
        FlutterFirebasePluginRegistry.collectPluginConstants(
            (RegisteredApp) target, (TaskCompletionSource) argument);
        break;
      case 1:
        {
          TaskCompletionSource resultSource = (TaskCompletionSource) argument;
          try {
            // Lookup, interruption and task failure all land in the catch and are passed to
            // `resultSource`.
            ReportController controller = CrashReporter.instance().core.controller;
            Task task;
            // Only the first check per execution waits for the real answer.
            if (!controller.unsentReportsChecked.compareAndSet(false, true)) {
              Log.w("FirebaseCrashlytics",
                  "checkForUnsentReports should only be called once per execution.", null);
              // Later callers get `false` immediately rather than waiting on the shared pending
              // task.
              task = Tasks.forResult(Boolean.FALSE);
            } else {
              task = controller.unsentReportsAvailable.getTask();
            }
            boolean unsentReports = (Boolean) Tasks.await(task);
            resultSource.setResult(new UnsentReportsResult(unsentReports));
          } catch (Exception e) {
            resultSource.setException(e);
          }
          break;
        }
      case 2:
        ((MapChannel.MapSink) target).deliver((Map<String, Object>) argument);
        break;
      case 3:
        {
          TaskCompletionSource resultSource = (TaskCompletionSource) argument;
          try {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            TokenProvider provider = messaging.iid;
            Task task;
            // An existing provider supplies the token task directly; otherwise the messaging
            // executor is used.
            if (provider != null) {
              task = provider.tokenTask();
            } else {
              // No provider yet: fetch the token on the messaging executor.
              TaskCompletionSource tokenSource = new TaskCompletionSource<>();
              SwitchRunnable fetch = new SwitchRunnable(26, messaging, tokenSource);
              messaging.initExecutor.execute(fetch);
              task = tokenSource.getTask();
            }
            // Blocks until the token task finishes, then wraps the string in a `TokenResult`.
            String token = (String) Tasks.await(task);
            resultSource.setResult(new TokenResult(token));
          } catch (Exception e) {
            resultSource.setException(e);
          }
          break;
        }
      default:
        CallableFuture future = (CallableFuture) target;
        Callable<Object> callable = (Callable<Object>) argument;
        // A cancelled future is left untouched and the callable never runs; otherwise its result
        // or any `Throwable`, including an `Error`, settles the future instead of escaping to the
        // executor thread.
        if (!(future.state instanceof BaseFuture.Cancelled)) {
          try {
            future.complete(callable.call());
          } catch (Throwable th) {
            future.fail(th);
          }
        }
    }
  }
}
