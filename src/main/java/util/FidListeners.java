package util;

// R8's stand-in for FidListener.onFidChanged, called by BackgroundTask mode 3.
public final class FidListeners {
    public static void onFidChanged(Object listener) {
    }
}
