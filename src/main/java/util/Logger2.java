package util;

// R8's stand-in for FidListener.onFidChanged, called by BackgroundTask mode 3.
public final class Logger2 {
    public static void handle(Object listener) {
    }
}
