package signin;

import androidx.credentials.CredentialManagerCallback;

// The Credential Manager begin-sign-in controller whose callback TaskRunnable modes 2 to 4 report to.
public abstract class SignInController {
    public abstract CredentialManagerCallback getCallback();
}
