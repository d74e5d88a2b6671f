/*
 * Action with no argument that cancels a stored WebView JsResult and returns D1.e_2.c.
 * MainChromeClient uses it for close and Cancel.
 */
package com.velrorix.app;

import android.webkit.JsResult;

public final class JsCancelCallback extends N1.e_2 implements M1.a_2 {
    public final int kind;
    public final JsResult result;

    public JsCancelCallback(JsResult jsResult, int kind) {
        this.kind = kind;
        this.result = jsResult;
    }

    @Override // M1.a_2
    public final Object a() {
        // All three kinds cancel in the same way.
        switch (this.kind) {
            case 0:
                this.result.cancel();
                return D1.e_2.c;
            case 1:
                this.result.cancel();
                return D1.e_2.c;
            default:
                this.result.cancel();
                return D1.e_2.c;
        }
    }
}
