package executors;

import android.os.StrictMode;

// Thread priority and optional StrictMode policy applied before a task runs.
public final class ThreadSettings {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
