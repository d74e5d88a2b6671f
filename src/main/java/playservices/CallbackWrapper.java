/*
 * Success listener that forwards a task's result to a stored callback, with the mode fixed at
 * construction choosing the route. Mode 0 casts the callback, which must then be a
 * ClearCredentialCallback, and invokes it with the result, as the helper in
 * CredentialProviderPlayServicesImpl does. Every other mode calls invoke() on the callback with the
 * result directly, so modes 1 to 4 and the default behave the same.
 */
package playservices;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.google.android.gms.tasks.OnSuccessListener;




import com.velrorix.app.MainActivity;

import java.util.List;

public final class CallbackWrapper implements OnSuccessListener {
    public final int mode;
    public final Function1 callback;

    public CallbackWrapper(Lambda function, int mode) {
        this.mode = mode;
        // The cast throws ClassCastException at construction if the function is not a
        // Function1.
        this.callback = (Function1) function;
    }

    @Override
    public final void onSuccess(Object result) {
        Function1 callbackFunc = callback;
        switch (mode) {
            case 0: {
                // A callback of another Function1 type passes construction but fails with
                // ClassCastException here, only when mode 0 receives a result.
                ((ClearCredentialCallback) callbackFunc).invoke(result);
                return;
            }
            case 1: {
                callbackFunc.invoke(result);
                return;
            }
            case 2: {
                callbackFunc.invoke(result);
                return;
            }
            case 3: {
                callbackFunc.invoke(result);
                return;
            }
            case 4: {
                callbackFunc.invoke(result);
                return;
            }
            default: {
                List list = MainActivity.EXTERNAL_HOSTS;
                callbackFunc.invoke(result);
                return;
            }
        }
    }
}
