/*
 * Click handler for MainActivity views: kind 0 closes the extension panel and any other kind opens
 * the activity's current extUrl outside the app.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.closeExtensionPanel();
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // An empty extUrl makes the click do nothing, so the control stays inert until a
                // URL is set.
                if (mainActivity.extUrl.length() <= 0) {
                    return;
                }
                Uri uri = Uri.parse(mainActivity.extUrl);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                mainActivity.openExternal(uri);
                return;
        }
    }
}
