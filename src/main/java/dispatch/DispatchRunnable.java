package dispatch;

import androidx.credentials.CredentialManagerCallback;

// Tells the callback, on the executor that runs it, that the credential state was cleared.
public final class DispatchRunnable implements Runnable {
    public final CredentialManagerCallback callback;

    public DispatchRunnable(int mode, CredentialManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(null);
    }
}
