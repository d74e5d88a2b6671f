/*
 * Handles completion of a clear-credential sign-out. Unless the cancellation check reports the
 * signal as cancelled, it logs success and queues a DispatchRunnable with mode 1 and the stored
 * callback on the stored executor. The callback is therefore notified on that executor, not on the
 * thread that completed the task.
 */
package playservices;

import credentialapi.CredentialCallback;

import dispatch.DispatchRunnable;

import functions.ErrorCallback;

import jvmsupport.LambdaBase;

import results.VoidResult;

import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

public final class ClearCredentialCallback extends LambdaBase implements ErrorCallback {
    public final CancellationSignal signal;
    public final Executor executor;
    public final CredentialCallback callback;

    public ClearCredentialCallback(CancellationSignal signal, Executor executor, CredentialCallback callback) {
        this.signal = signal;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        // The result must be null or a Void; anything else throws ClassCastException before the
        // cancellation check.
        Void r = (Void) obj;
        CredentialProviderPlayServicesImpl.Companion.getClass();
        if (!CancellationCheck.isCancelled(signal)) {
            Log.i("PlayServicesImpl", "During clear credential, signed out successfully!");
            DispatchRunnable notifyTask = new DispatchRunnable(1, callback);
            executor.execute(notifyTask);
        }
        // Returns the same VoidResult whether or not the callback was notified.
        return VoidResult.INSTANCE;
    }
}
