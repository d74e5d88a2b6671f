/*
 * Repaints the option rows of a PromptBuilder sheet (kind 11): the row at the builder's selectedOption
 * (the selected option) gets the selected pill and a filled dot in its 22dp leading view, the
 * others the plain pill and an empty ring. show() runs it once after building the rows, and
 * OptionClickListener after each tap.
 */
package com.velrorix.app;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ActionCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final List<View> rows;
    public final int kind;
    public final PromptBuilder owner;

    public ActionCallback(List rows, int kind, PromptBuilder owner) {
        super(0);
        this.rows = rows;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final kotlin.Unit invoke() {
        for (int i = 0; i < rows.size(); i++) {
            boolean selected = i == owner.selectedOption;
            View row = rows.get(i);
            row.setBackground(owner.createBackground(false, selected));
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(owner.dp(2), selected ? Palette.ACCENT : Palette.ACCENT_MUTED);
            dot.setColor(selected ? Palette.ACCENT : 0);
            ((ViewGroup) row).getChildAt(0).setBackground(dot);
        }
        return kotlin.Unit.INSTANCE;
    }
}
