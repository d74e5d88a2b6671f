/*
 * Draws one of two small icons straight onto the canvas, picked by the constructor's variant.
 * Variant 0 gives a ringed round badge whose inner glyph is chosen by value. Any other variant
 * fills a four-pointed star, using value as an ARGB colour. All geometry is recomputed in each
 * onDraw from the current width and height, so the icon scales with whatever size the layout gives
 * it. One Paint is reused and reconfigured on every draw, so each branch sets every paint property
 * it relies on before drawing.
 */
package com.velrorix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class IconView extends View {

    /**
     * Only 0 selects the badge; every other number, including negatives, falls through to the
     * default star branch.
     */
    public final int variant;
    /**
     * Read as a glyph index under variant 0 (0, 1 or anything else) and as a packed ARGB colour
     * under any other variant.
     */
    public final int value;
    public final Paint paint;

    public IconView(Context context, int value, int variant) {
        super(context);

        this.variant = variant;
        this.value = value;
        // Anti-aliasing keeps the thin strokes and arcs smooth; the style, colour, cap and join
        // set later persist on this paint into later draws.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        switch (variant) {
            case 0: {
                // Round badge with a muted ring; value picks the glyph drawn inside
                float dp = getResources().getDisplayMetrics().density;

                float width = getWidth();
                float height = getHeight();

                float centerX = width / 2f;
                float centerY = height / 2f;

                // Using the smaller side keeps the badge round and fully inside a non-square view.
                float size = Math.min(width, height);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#1F180E"));

                float ringWidth = 1.5f * dp;
                // The stroke straddles the circle's edge, so its outer edge lies half a ring width
                // beyond radius: a 96 px view at density 2 gives ringWidth 3, radius 45 and an
                // outer edge at 46.5, inside the 48 px half-size.
                float radius = size / 2f - ringWidth;

                // The dark fill goes first so the ring stroked on the same circle paints over its
                // rim.
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ringWidth);
                paint.setColor(Palette.ACCENT_MUTED);
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(Palette.ACCENT);
                paint.setStrokeWidth(dp * 2f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);

                // Value 0 draws a padlock-like glyph: a rounded body from 0.02 size above centre
                // to 0.24 below, a shackle rising from the body's top left, and a solid keyhole
                // dot.
                if (value == 0) {
                    float halfWidth = size * 0.2f;
                    float bodyTop = centerY - size * 0.02f;
                    float corner = size * 0.05f;

                    canvas.drawRoundRect(
                        new RectF(
                            centerX - halfWidth,
                            bodyTop,
                            centerX + halfWidth,
                            centerY + size * 0.24f
                        ),
                        corner,
                        corner,
                        paint
                    );

                    Path shackle = new Path();

                    float shackleHalfWidth = size * 0.12f;
                    float shackleLeft = centerX - shackleHalfWidth;

                    // The shackle's oval spans 0.26 to 0.02 size above centre and is 0.24 wide, a
                    // circle of radius 0.12 centred 0.14 above centre, so the leg ends exactly at
                    // the 180 degree start point and arcTo adds no joining segment.
                    shackle.moveTo(shackleLeft, bodyTop);
                    shackle.lineTo(shackleLeft, centerY - size * 0.14f);
                    shackle.arcTo(
                        new RectF(
                            shackleLeft,
                            centerY - size * 0.26f,
                            centerX + shackleHalfWidth,
                            bodyTop
                        ),
                        180f,
                        180f
                    );

                    // The path stops at the arc's right end, 0.14 size above centre, so only the
                    // left leg reaches the body.
                    canvas.drawPath(shackle, paint);

                    // FILL makes the keyhole a solid dot rather than a ring; the next draw resets
                    // the style at the top of the branch.
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX, centerY + size * 0.11f, size * 0.03f, paint);
                } else if (value == 1) {
                    // Value 1: a clock face of radius 0.24 size, with one hand pointing straight
                    // up and a shorter one toward the lower right.
                    canvas.drawCircle(centerX, centerY, size * 0.24f, paint);

                    canvas.drawLine(centerX, centerY, centerX, centerY - size * 0.13f, paint);
                    canvas.drawLine(centerX, centerY, centerX + size * 0.1f, centerY + size * 0.06f, paint);
                } else {
                    // Any other value gives a key whose ring is centred 0.13 size left of centre,
                    // so the ring's right edge falls 0.04 left of centre, where the shaft starts.
                    float ringRadius = size * 0.09f;

                    canvas.drawCircle(centerX - size * 0.13f, centerY, ringRadius, paint);
                    canvas.drawLine(centerX - size * 0.04f, centerY, centerX + size * 0.23f, centerY, paint);

                    // Both teeth hang below the shaft; the first is as long as the ring radius
                    // (0.09 size) and the second is 0.07 size.
                    float firstToothX = centerX + size * 0.15f;
                    canvas.drawLine(firstToothX, centerY, firstToothX, centerY + ringRadius, paint);

                    float secondToothX = centerX + size * 0.22f;
                    canvas.drawLine(secondToothX, centerY, secondToothX, centerY + size * 0.07f, paint);
                }

                break;
            }

            default: {
                // Four-pointed star filled with value as its colour
                float width = getWidth();
                float height = getHeight();

                float centerX = width / 2f;
                float centerY = height / 2f;

                Path star = new Path();

                star.moveTo(centerX, 0f);
                star.quadTo(centerX, centerY, width, centerY);
                star.quadTo(centerX, centerY, centerX, height);
                star.quadTo(centerX, centerY, 0f, centerY);
                star.quadTo(centerX, centerY, centerX, 0f);
                star.close();

                paint.setStyle(Paint.Style.FILL);
                // The value is used directly as the fill colour, so its alpha byte counts: any
                // value whose top byte is zero draws nothing visible.
                paint.setColor(value);

                canvas.drawPath(star, paint);
                break;
            }
        }
    }
}
