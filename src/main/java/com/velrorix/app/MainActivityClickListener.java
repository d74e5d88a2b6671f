/*
 * Click handler for MainActivity views: kind 0 closes the extension panel and any other kind opens
 * the activity's current extUrl outside the app.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.view.View;

import java.util.List;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        int i2 = this.kind;
        MainActivity this$0 = this.activity;
        switch (i2) {
            case 0:
                List list = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.closeExtensionPanel();
                return;
            default:
                List list2 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // An empty extUrl makes the click do nothing, so the control stays inert until a
                // URL is set.
                if (this$0.extUrl.length() <= 0) {
                    return;
                }
                Uri parse = Uri.parse(this$0.extUrl);
                Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                this$0.openExternal(parse);
                return;
        }
    }
}
