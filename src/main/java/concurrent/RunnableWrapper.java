/*
 * Runnable wrapper whose mode decides how the delegate runs: mode 0 first sets the current
 * thread's priority to 0, mode 1 runs it unchanged, and every other mode logs any Exception
 * instead of letting it escape.
 */
package concurrent;

import com.google.android.datatransport.runtime.logging.Logging;

public final class RunnableWrapper implements Runnable {
    public final int mode;
    public final Runnable delegate;

    public RunnableWrapper(Runnable delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                delegate.run();
                break;
            case 1:
                delegate.run();
                break;
            default:
                try {
                    delegate.run();
                } catch (Exception e) {
                    // Errors are not caught here and still propagate to the caller.
                    Logging.e("Executor", "Background execution failure.", e);
                }
                break;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1:
                // Only mode 1 reports the delegate's string; other modes use the default Object
                // form.
                return delegate.toString();
            default:
                return super.toString();
        }
    }
}
