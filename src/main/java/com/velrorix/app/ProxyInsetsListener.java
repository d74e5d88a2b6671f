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

public final class ProxyInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener, com.google.android.gms.tasks.OnSuccessListener {
    public final Context context;
    public final boolean proxyRetention;

    public ProxyInsetsListener(Context context, boolean proxyRetention) {
        this.context = context;
        this.proxyRetention = proxyRetention;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int left;
        int right;
        MainActivity mainActivity = (MainActivity) this.context;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Margins are left as they are while a customView is shown.
        if (mainActivity.customView == null) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views whose layout params carry no margins are skipped.
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginLayoutParams != null) {
                int bottom = 0;
                if (proxyRetention) {
                    left = 0;
                } else {
                    left = bars.left;
                }
                int top = bars.top;
                if (proxyRetention) {
                    right = 0;
                } else {
                    right = bars.right;
                }
                if (!proxyRetention) {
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
    public void onSuccess(Object result) {
        // The argument is ignored; the flag fixed at construction is written with apply.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit();
        editor.putBoolean("proxy_retention", proxyRetention);
        editor.apply();
    }
}
