/*
 * Serves two roles depending on the interface called. e receives a view and insets and sets the
 * view's margins from the system-bar and keyboard insets, leaving the insets themselves unchanged;
 * h saves proxyRetention under proxy_retention. With proxyRetention true only the top margin is
 * applied, and left, right and bottom stay zero.
 */
package com.velrorix.app;

import B.p0;
import B.r0_2;

import N1.d_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ProxyInsetsListener implements B.t_2, c1.f_2 {
    public final Context context;
    public final boolean proxyRetention;

    public ProxyInsetsListener(Context context, boolean z) {
        this.context = context;
        this.proxyRetention = z;
    }

    @Override // B.t_2
    public r0_2 e(View view, r0_2 insets) {
        int left;
        int right;
        List list = MainActivity.EXTERNAL_HOSTS;
        MainActivity mainActivity = (MainActivity) this.context;
        d_2.e(mainActivity, "this$0");
        d_2.e(view, "view");
        // Margins are left as they are while a customView is shown.
        if (mainActivity.customView == null) {
            p0 insetsImpl = insets.a;
            s.c_2 bars = insetsImpl.f(135);
            d_2.d(bars, "getInsets(...)");
            s.c_2 ime = insetsImpl.f(8);
            d_2.d(ime, "getInsets(...)");
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views whose layout params carry no margins are skipped.
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginLayoutParams != null) {
                boolean z = this.proxyRetention;
                int bottom = 0;
                if (z) {
                    left = 0;
                } else {
                    left = bars.a;
                }
                int top = bars.b;
                if (z) {
                    right = 0;
                } else {
                    right = bars.c;
                }
                if (!z) {
                    // The bottom margin is the larger of the two bottom insets, e.g. 48 px and 800
                    // px give 800, so content clears whichever is taller.
                    bottom = Math.max(bars.d, ime.d);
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

    @Override // c1.f_2
    public void h(Object obj) {
        Context context = this.context;
        boolean z = this.proxyRetention;
        // The argument is ignored; the flag fixed at construction is written with apply.
        SharedPreferences.Editor edit = L0.a_2.s(context).edit();
        edit.putBoolean("proxy_retention", z);
        edit.apply();
    }
}
