package androidx.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

// The lifecycle observer that joins the activity's back dispatcher to the activity.
public final class h_2 implements LifecycleObserver {
    public h_2(OnBackPressedDispatcher dispatcher, FragmentActivity activity) {
    }
}
