package credentialcontrol;

import androidx.credentials.CredentialManagerCallback;

// The Credential Manager sign-in-intent controller whose callback TaskRunnable modes 5 to 8 report to.
public abstract class CredentialController {
    public abstract CredentialManagerCallback getCallback();
}
