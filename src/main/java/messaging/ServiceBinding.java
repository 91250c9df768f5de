/*
 * Pairs each intent for the messaging service with its own completion source, so a caller can wait
 * on the handling of that one intent.
 */
package messaging;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Binds to the messaging service and hands it intents.
 */
public class ServiceBinding {
    /**
     * An intent waiting for the bound service; completion ends when it is handled or times out.
     */
    public static final class BindRequest {
        public final Intent intent;
        /**
         * One source per request means completing one request never completes another.
         */
        public final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();

        public BindRequest(Intent intent) {
            this.intent = intent;
        }
    }
}
