/*
 * Action with no argument that cancels a stored WebView JsResult and returns Unit.INSTANCE.
 * MainChromeClient uses it for close and Cancel.
 */
package com.velrorix.app;

import android.webkit.JsResult;

public final class JsCancelCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final JsResult result;

    public JsCancelCallback(JsResult jsResult, int kind) {
        super(0);
        this.kind = kind;
        this.result = jsResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // All three kinds cancel in the same way.
        switch (this.kind) {
            case 0:
                this.result.cancel();
                return kotlin.Unit.INSTANCE;
            case 1:
                this.result.cancel();
                return kotlin.Unit.INSTANCE;
            default:
                this.result.cancel();
                return kotlin.Unit.INSTANCE;
        }
    }
}
