package handlers;

import androidx.credentials.CredentialManagerCallback;

// A credential callback that also completes the future held in target, or fails with an exception.
public abstract class CallbackAdapter implements CredentialManagerCallback {
    public Object target;

    public abstract void fail(Exception e);
}
