/*
 * Bridges biometric prompt results to two plain callbacks. On either outcome it clears the
 * manager's authInProgress flag and calls finishAuthentication before reporting, so the lock state
 * is settled by the time the success or error callback runs.
 */
package com.velrorix.app;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.AuthenticationCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AuthCallback extends AuthenticationCallback {
    public final AppLockManager manager;
    public final Function0<?> success;
    public final Function1<? super String, ?> error;

    public AuthCallback(AppLockManager manager, Function0<?> onSuccess, Function1<? super String, ?> onError) {
        this.manager = manager;
        this.success = onSuccess;
        this.error = onError;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        this.manager.authInProgress = false;
        this.manager.finishAuthentication();
        // user cancel, system cancel and the negative button report no message
        String message = errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON ? errString.toString() : "";
        // An empty string marks a cancel; any other error passes on its system text, such as a
        // lockout message.
        this.error.invoke(message);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.manager.authInProgress = false;
        this.manager.finishAuthentication();
        this.success.invoke();
    }
}
