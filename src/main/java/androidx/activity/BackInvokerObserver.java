package androidx.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

// The lifecycle observer that joins the activity's back dispatcher to the activity.
public final class BackInvokerObserver implements LifecycleObserver {
    public BackInvokerObserver(OnBackPressedDispatcher dispatcher, FragmentActivity activity) {
    }
}
