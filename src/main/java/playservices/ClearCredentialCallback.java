/*
 * Handles completion of a clear-credential sign-out. Unless the cancellation check reports the
 * signal as cancelled, it logs success and queues a DispatchRunnable with mode 1 and the stored
 * callback on the stored executor. The callback is therefore notified on that executor, not on the
 * thread that completed the task.
 */
package playservices;

import androidx.credentials.CredentialManagerCallback;

import dispatch.DispatchRunnable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import android.os.CancellationSignal;
import android.util.Log;



import java.util.concurrent.Executor;

public final class ClearCredentialCallback extends Lambda implements Function1 {
    public final CancellationSignal signal;
    public final Executor executor;
    public final CredentialManagerCallback callback;

    public ClearCredentialCallback(CancellationSignal signal, Executor executor, CredentialManagerCallback callback) {
        super(1);
        this.signal = signal;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object result) {
        // The result must be null or a Void; anything else throws ClassCastException before the
        // cancellation check.
        Void cleared = (Void) result;
        if (signal == null || !signal.isCanceled()) {
            Log.i("PlayServicesImpl", "During clear credential, signed out successfully!");
            DispatchRunnable notifyTask = new DispatchRunnable(1, callback);
            executor.execute(notifyTask);
        }
        // Returns Unit whether or not the callback was notified.
        return Unit.INSTANCE;
    }
}
