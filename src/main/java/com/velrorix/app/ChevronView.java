/*
 * Draws a stroked chevron pointing right in Palette.ACCENT, with round caps and joins, scaled to
 * whatever size the view is laid out at.
 */
package com.velrorix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class ChevronView extends View {

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChevronView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;

        final Paint paint = strokePaint;
        paint.setStyle(Paint.Style.STROKE);
        // Width is 2.4 dp converted to pixels, so on a density-3 screen the stroke is 7.2 px.
        paint.setStrokeWidth(2.4F * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Palette.ACCENT);

        // Right-pointing chevron spanning the middle half of the view.
        float width = getWidth();
        float height = getHeight();
        final Path path = new Path();
        // On a 100×40 view the points are (25,8), (75,20) and (25,32), so the tip sits at the
        // vertical centre.
        path.moveTo(width * 0.25F, height * 0.2F);
        path.lineTo(width * 0.75F, height * 0.5F);
        path.lineTo(width * 0.25F, height * 0.8F);
        canvas.drawPath(path, paint);
    }
}
