/*
 * Dialog action that confirms a stored WebView JsResult. When invoke is called with its Dialog, it
 * calls confirm on the result and returns Unit.INSTANCE.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.webkit.JsResult;

public final class JsConfirmCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final JsResult result;

    public JsConfirmCallback(JsResult jsResult, int kind) {
        super(1);
        this.kind = kind;
        this.result = jsResult;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Both kinds confirm in the same way. MainChromeClient passes 0 from alerts and 1 from
        // confirms.
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Dialog) input, "it");
                this.result.confirm();
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Dialog) input, "it");
                this.result.confirm();
                return kotlin.Unit.INSTANCE;
        }
    }
}
