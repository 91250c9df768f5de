/*
 * Puts a process-wide uncaught exception handler in front of whatever default handler was
 * installed before. Each crash is logged, and crashes whose stack points into the library's own
 * package also go to the listener. The previous handler then runs. Stored crash directories can
 * later be sent one CrashSendTask each.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrashHandler {

    private final Context context;
    private final CrashListener listener;

    public CrashHandler(Context context, CrashListener listener) {
        this.context = context;
        this.listener = listener;

        // Creating an instance replaces the default handler at once, and each instance wraps the
        // handler present when it was made.
        installHandler();
    }

    private void installHandler() {
        final Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        // A failure while logging or notifying is swallowed, so the previous
                        // handler is still called.
                        try {
                            Logger.error("Crash", ex);

                            if (containsShakeFrame(ex)) {
                                listener.uncaughtException(thread, ex);
                            }
                        } catch (Exception ignored) {
                        }

                        if (previousHandler != null) {
                            previousHandler.uncaughtException(thread, ex);
                        }
                    }
                });
    }

    /**
     * Decides on the first frame whose class is in com.syvinor.shake: any method outside the three
     * listed counts, and a listed one counts only as the top frame. For example, if frame 1 is
     * that package's dispatchTouchEvent, the result is false and the cause is never examined.
     */
    private boolean containsShakeFrame(Throwable e) {
        if (e == null) {
            return false;
        }

        List<String> whitelistedMethods =
                new ArrayList<>(
                        Arrays.asList("intercept", "dispatchTouchEvent", "uncaughtException"));
        for (int i = 0; i < e.getStackTrace().length; i++) {
            StackTraceElement frame = e.getStackTrace()[i];
            if (frame.getClassName().startsWith("com.syvinor.shake")) {
                return !whitelistedMethods.contains(frame.getMethodName()) || i == 0;
            }
        }
        return containsShakeFrame(e.getCause());
    }

    /**
     * An absent or unlistable crash directory lists as null, and then nothing is sent.
     */
    public void sendStoredCrashes() {
        File crashDir = CrashStorage.getCrashDir(context);
        File[] crashDirs = crashDir.listFiles();

        if (crashDirs != null) {
            for (File subCrashDir : crashDirs) {
                CrashSendTask sendTask = new CrashSendTask(subCrashDir);
                sendTask.execute();
            }
        }
    }
}
