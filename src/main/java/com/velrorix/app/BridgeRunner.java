/*
 * Defers a MainActivity.Bridge call with the stored activity and text: mode 0 forwards to
 * runRequestMedia, and every other mode forwards to runRequestPermission.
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
                MainActivity.Bridge.runRequestMedia(activity, text);
                break;
            default:
                MainActivity.Bridge.runRequestPermission(activity, text);
                break;
        }
    }
}
