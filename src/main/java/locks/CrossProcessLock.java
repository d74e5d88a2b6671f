package locks;

import android.content.Context;

// The cross-process lock (CrossProcessLock) held around the sync's reads and writes; acquire
// returns null when no lock is taken.
public final class CrossProcessLock {
    public static CrossProcessLock acquire(Context context) {
        return null;
    }

    public void release() {
    }
}
