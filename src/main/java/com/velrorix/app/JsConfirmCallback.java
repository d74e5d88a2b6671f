/*
 * Dialog action that confirms a stored WebView JsResult. When c is called with its Dialog, it
 * calls confirm on the result and returns D1.e_2.c.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.webkit.JsResult;

public final class JsConfirmCallback extends N1.e_2 implements M1.l_2 {
    public final int kind;
    public final JsResult result;

    public JsConfirmCallback(JsResult jsResult, int kind) {
        this.kind = kind;
        this.result = jsResult;
    }

    @Override // M1.l_2
    public final Object c(Object obj) {
        // Both kinds confirm in the same way. MainChromeClient passes 0 from alerts and 1 from
        // confirms.
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) obj;
                N1.d_2.e(dialog, "it");
                this.result.confirm();
                return D1.e_2.c;
            default:
                Dialog dialog2 = (Dialog) obj;
                N1.d_2.e(dialog2, "it");
                this.result.confirm();
                return D1.e_2.c;
        }
    }
}
