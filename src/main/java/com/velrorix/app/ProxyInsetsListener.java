/*
 * Serves two roles depending on the interface called. onApplyWindowInsets receives a view and
 * insets and sets the view's margins from the system-bar and keyboard insets, leaving the insets
 * themselves unchanged; onSuccess saves proxyRetention under proxy_retention. With proxyRetention
 * true only the top margin is applied, and left, right and bottom stay zero.
 */
package com.velrorix.app;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ProxyInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener, com.google.android.gms.tasks.OnSuccessListener {
    public final Context context;
    public final boolean proxyRetention;

    public ProxyInsetsListener(Context context, boolean z) {
        this.context = context;
        this.proxyRetention = z;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int left;
        int right;
        List list = MainActivity.EXTERNAL_HOSTS;
        MainActivity mainActivity = (MainActivity) this.context;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Margins are left as they are while a customView is shown.
        if (mainActivity.customView == null) {
            WindowInsetsCompat insetsImpl = insets;
            Insets bars = insetsImpl.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
            Insets ime = insetsImpl.getInsets(WindowInsetsCompat.Type.ime());
            Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views whose layout params carry no margins are skipped.
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginLayoutParams != null) {
                boolean z = this.proxyRetention;
                int bottom = 0;
                if (z) {
                    left = 0;
                } else {
                    left = bars.left;
                }
                int top = bars.top;
                if (z) {
                    right = 0;
                } else {
                    right = bars.right;
                }
                if (!z) {
                    // The bottom margin is the larger of the two bottom insets, e.g. 48 px and 800
                    // px give 800, so content clears whichever is taller.
                    bottom = Math.max(bars.bottom, ime.bottom);
                }
                // setLayoutParams is called only when a margin actually changes, which avoids a
                // layout request on every unchanged inset pass.
                if (marginLayoutParams.leftMargin != left || marginLayoutParams.topMargin != top || marginLayoutParams.rightMargin != right || marginLayoutParams.bottomMargin != bottom) {
                    marginLayoutParams.setMargins(left, top, right, bottom);
                    view.setLayoutParams(marginLayoutParams);
                }
            }
        }
        // The insets are returned unchanged, so later handlers still see them.
        return insets;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        Context context = this.context;
        boolean z = this.proxyRetention;
        // The argument is ignored; the flag fixed at construction is written with apply.
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("com.google.firebase.messaging", 0).edit();
        edit.putBoolean("proxy_retention", z);
        edit.apply();
    }
}
