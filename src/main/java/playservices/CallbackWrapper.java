/*
 * Success listener that forwards a task's result to a stored callback, with the mode fixed at
 * construction choosing the route. Mode 0 hands the callback, which must then be a
 * ClearCredentialCallback, together with the result to a static helper in
 * CredentialProviderPlayServicesImpl. Every other mode calls invoke() on the callback with the
 * result directly, so modes 1 to 4 and the default behave the same.
 */
package playservices;

import functions.ErrorCallback;

import jvmsupport.LambdaBase;

import tasks.SuccessListener;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.HiddenActivity;

import com.velrorix.app.MainActivity;

import java.util.List;

public final class CallbackWrapper implements SuccessListener {
    public final int mode;
    public final ErrorCallback callback;

    public CallbackWrapper(LambdaBase function, int mode) {
        this.mode = mode;
        // The cast throws ClassCastException at construction if the function is not an
        // ErrorCallback.
        this.callback = (ErrorCallback) function;
    }

    @Override
    public final void onSuccess(Object obj) {
        ErrorCallback callbackFunc = callback;
        switch (mode) {
            case 0: {
                // A callback of another ErrorCallback type passes construction but fails with
                // ClassCastException here, only when mode 0 receives a result.
                CredentialProviderPlayServicesImpl.$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg((ClearCredentialCallback) callbackFunc, obj);
                return;
            }
            case 1: {
                int i = HiddenActivity.d;
                callbackFunc.invoke(obj);
                return;
            }
            case 2: {
                int i = HiddenActivity.d;
                callbackFunc.invoke(obj);
                return;
            }
            case 3: {
                int i = HiddenActivity.d;
                callbackFunc.invoke(obj);
                return;
            }
            case 4: {
                int i = HiddenActivity.d;
                callbackFunc.invoke(obj);
                return;
            }
            default: {
                List list = MainActivity.EXTERNAL_HOSTS;
                callbackFunc.invoke(obj);
                return;
            }
        }
    }
}
