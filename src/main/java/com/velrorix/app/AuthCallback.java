/*
 * Bridges biometric prompt results to two plain callbacks. On either outcome it clears the
 * manager's authInProgress flag and calls finishAuthentication before reporting, so the lock state
 * is settled by the time the success or error callback runs.
 */
package com.velrorix.app;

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
        AppLockManager manager = this.manager;
        manager.authInProgress = false;
        manager.finishAuthentication();
        // user cancel (10), system cancel (5) and the negative button (13) report no message
        String message = errorCode != 10 && errorCode != 5 && errorCode != 13 ? errString.toString() : "";
        // An empty string marks a cancel; any other error passes on its system text, such as a
        // lockout message.
        this.error.invoke(message);
    }

    @Override
    public final void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        AppLockManager manager = this.manager;
        manager.authInProgress = false;
        manager.finishAuthentication();
        this.success.invoke();
    }
}
