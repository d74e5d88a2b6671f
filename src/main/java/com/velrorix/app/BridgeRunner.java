/*
 * Defers a MainActivity.Bridge call with the stored activity and text: mode 0 forwards to
 * requestMedia, and every other mode forwards to requestPermission.
 */
package com.velrorix.app;

/** Runs a deferred MainActivity.Bridge call. */
public final class BridgeRunner implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public BridgeRunner(MainActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Any nonzero mode, not just 1, takes the permission path, so a mistyped mode silently
        // becomes a permission request.
        switch (mode) {
            case 0:
                activity.new Bridge().requestMedia(text);
                break;
            default:
                activity.new Bridge().requestPermission(text);
                break;
        }
    }
}
