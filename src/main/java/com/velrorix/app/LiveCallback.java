/*
 * Acts on a page script's result according to mode. In mode 0, a result containing "1" reloads the
 * webview and anything else calls the page's live tick function. In any other mode, the result is
 * parsed as a float and, only while a custom view is showing, mapped to a requested screen
 * orientation.
 */
package com.velrorix.app;

import android.content.pm.ActivityInfo;
import android.webkit.ValueCallback;

import kotlin.text.StringsKt;

/** Handles values returned by page scripts. */
public final class LiveCallback implements ValueCallback {
    // 0 = reload or live tick, otherwise = fullscreen orientation
    public final int mode;
    public final MainActivity activity;

    public LiveCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        MainActivity activity = this.activity;
        int mode = this.mode;
        String result = (String) value;
        switch (mode) {
            case 0: {
                // This is a substring search, so results such as "10" or a quoted "1" also trigger
                // a reload, and a null result falls through to the tick.
                if (result != null && StringsKt.contains(result, "1", false)) {
                    activity.web.reload();
                } else {
                    // Because of the && guard, the call does nothing when the page has not defined
                    // bangLiveTick. The null callback discards its return value.
                    activity.web.evaluateJavascript("window.bangLiveTick&&window.bangLiveTick()", null);
                }
                break;
            }
            default: {
                float orientationValue = 0.0f;
                if (result != null) {
                    // evaluateJavascript returns JSON, so a string result arrives quoted, and
                    // stripping every quote lets "\"1.5\"" parse as 1.5.
                    String unquoted = StringsKt.replace(result, "\"", "", false);
                    Float parsedValue = null;
                    try {
                        Float floatValue = StringsKt.toFloatOrNull(unquoted);
                        // Only text that toFloatOrNull accepts is parsed, so anything else,
                        // including the JSON text null, leaves orientationValue at 0.
                        if (floatValue != null) {
                            parsedValue = floatValue;
                        }
                    } catch (NumberFormatException exception) {
                        // Not a number; keep 0.
                    }
                    if (parsedValue != null)
                        orientationValue = parsedValue;
                }
                if (activity.customView != null) {
                    // Values of 1 or more request sensor landscape, values between 0 and 1 such as
                    // 0.56 request portrait, and 0, negatives or unparsable results request full
                    // sensor. A result arriving after the custom view is gone changes nothing.
                    int target = orientationValue >= 1.0f
                            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            : (orientationValue > 0.0f
                                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    activity.setRequestedOrientation(target);
                }
                break;
            }
        }
    }
}
