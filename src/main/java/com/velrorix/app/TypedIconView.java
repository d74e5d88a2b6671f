/*
 * Draws a glyph chosen by the ordinal of a SecurityOption, optionally set inside a glowing badge.
 * onDraw first fixes the glyph unit. With glow it paints an accent halo, a dark gradient disc and
 * an accent ring, then shrinks the unit so the glyph fits inside the disc. Without glow the unit
 * is half the view's smaller side. The glyph is then drawn with round-capped strokes, proportional
 * to that unit, in the constructor's colour. One Paint serves every stage, so shader, style and
 * colour are reset before each stage.
 */
package com.velrorix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public final class TypedIconView extends View {

    /**
     * Shared by all drawing stages; a shader left on it would override setColor, which is why each
     * stage clears or sets it first.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final SecurityOption type;
    /**
     * Fixed at construction; true adds the halo, disc and ring and makes the glyph smaller.
     */
    public final boolean glow;
    /**
     * Packed ARGB colour used only for the glyph's strokes and fills; the badge draws in its own
     * fixed colours.
     */
    public final int color;

    public TypedIconView(Context context, SecurityOption type, boolean glow, int color) {
        super(context);

        this.type = type;
        this.glow = glow;
        this.color = color;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        float width = getWidth();
        float height = getHeight();

        float centerX = width / 2f;
        float centerY = height / 2f;

        // Starts as the smaller view side and is then rescaled into the glyph unit that every case
        // below multiplies by.
        float size = Math.min(width, height);

        float dp = getResources().getDisplayMetrics().density;

        if (glow) {
            paint.setStyle(Paint.Style.FILL);

            // Stops at 0.74 and 1 keep the colour flat out to 74% of the radius, then fade it to
            // fully transparent at the edge; both colours share ACCENT's RGB, the first at partial
            // alpha.
            RadialGradient aura = new RadialGradient(
                centerX,
                centerY,
                size / 2f,
                new int[]{
                    Color.parseColor("#66F5B800"),
                    Color.parseColor("#00F5B800")
                },
                new float[]{0.74f, 1f},
                Shader.TileMode.CLAMP
            );

            paint.setShader(aura);
            canvas.drawCircle(centerX, centerY, size / 2f, paint);

            // The disc radius, 0.375 of size, lies just past the 0.37 where the halo starts to
            // fade, so the disc hides the flat part and only the fading band shows around it.
            float bodySize = size * 0.375f;

            // A null positions array spreads the two colours evenly from the centre out to the
            // disc edge.
            RadialGradient body = new RadialGradient(
                centerX,
                centerY,
                bodySize,
                new int[]{
                    Color.parseColor("#4A3610"),
                    Color.parseColor("#1C1509")
                },
                null,
                Shader.TileMode.CLAMP
            );

            paint.setShader(body);
            canvas.drawCircle(centerX, centerY, bodySize, paint);

            // The gradient shader must be removed here, or it would override the accent colour of
            // the ring.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f * dp);
            paint.setColor(Palette.ACCENT);
            canvas.drawCircle(centerX, centerY, bodySize, paint);

            // For a 100 px view the disc radius is 37.5 px and the unit becomes 19.5 px, so even
            // the widest glyph, reaching about 0.99 unit including half its stroke, stays well
            // inside the disc.
            size = bodySize * 0.52f;
        } else {
            // Without glow a 100 px view gives a 50 px unit, so a glyph reaching about one unit
            // nearly fills the view.
            size *= 0.5f;
        }

        // Every glyph starts as a stroke in the constructor colour; clearing the shader lets that
        // colour take effect.
        paint.setShader(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is 0.22 of the unit, so a 50 px unit draws 11 px lines whose round caps
        // extend 5.5 px past each end.
        paint.setStrokeWidth(size * 0.22f);

        // The glyph is chosen by the type's declaration position
        switch (type.ordinal()) {
            // There is no default branch, so an ordinal without a case draws no glyph, leaving
            // only the badge or an empty view. Ordinal 3 draws a framed picture: a rounded frame
            // 1.7 unit wide and 1.4 tall, a zigzag across its lower half, and a solid dot in its
            // upper left.
            case 3:
                float scrollWidth = size * 0.85f;
                float scrollHeight = size * 0.7f;

                canvas.drawRoundRect(
                    new RectF(
                        centerX - scrollWidth,
                        centerY - scrollHeight,
                        centerX + scrollWidth,
                        centerY + scrollHeight
                    ),
                    size * 0.2f,
                    size * 0.2f,
                    paint
                );

                Path ribbon = new Path();

                // The zigzag starts and ends 0.7 unit either side of centre and 0.5 below it,
                // inside the frame's 0.85 half-width and 0.7 half-height.
                ribbon.moveTo(centerX - scrollHeight, centerY + size * 0.5f);
                ribbon.lineTo(centerX - size * 0.15f, centerY);
                ribbon.lineTo(centerX + size * 0.2f, centerY + size * 0.35f);
                ribbon.lineTo(centerX + size * 0.45f, centerY + size * 0.1f);
                ribbon.lineTo(centerX + scrollHeight, centerY + size * 0.5f);

                canvas.drawPath(ribbon, paint);

                // FILL is switched on only after the frame and zigzag, so only the dot is solid.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                    centerX - size * 0.4f,
                    centerY - size * 0.25f,
                    size * 0.15f,
                    paint
                );

                break;

            case 2:
                // Ordinal 2 draws a closed padlock whose body runs from 0.05 unit above centre to
                // 0.85 below and is 1.44 unit wide.
                float radius = size * 0.72f;
                float bodyTop = centerY - size * 0.05f;

                canvas.drawRoundRect(
                    new RectF(
                        centerX - radius,
                        bodyTop,
                        centerX + radius,
                        centerY + size * 0.85f
                    ),
                    size * 0.18f,
                    size * 0.18f,
                    paint
                );

                float arcRadius = size * 0.45f;
                float arcCenterY = centerY - size * 0.4f;

                // Start 180 and sweep 180 with useCenter false stroke only the upper half of a
                // circle of radius 0.45 centred 0.4 above centre; the two lines below drop from
                // its ends to the body's top, closing the shackle.
                canvas.drawArc(
                    new RectF(
                        centerX - arcRadius,
                        arcCenterY - arcRadius,
                        centerX + arcRadius,
                        arcCenterY + arcRadius
                    ),
                    180f,
                    180f,
                    false,
                    paint
                );

                canvas.drawLine(
                    centerX - arcRadius,
                    arcCenterY,
                    centerX - arcRadius,
                    bodyTop,
                    paint
                );

                canvas.drawLine(
                    centerX + arcRadius,
                    arcCenterY,
                    centerX + arcRadius,
                    bodyTop,
                    paint
                );

                // Only the keyhole dot, 0.4 unit below centre, is filled.
                paint.setStyle(Paint.Style.FILL);

                canvas.drawCircle(
                    centerX,
                    centerY + size * 0.4f,
                    size * 0.1f,
                    paint
                );

                break;

            case 0:
                // Ordinal 0 draws three nested arches over a baseline 0.15 unit below centre, plus
                // a central stem; each row's radius comes from rolls, its left leg length from
                // levels and its right leg length from tops.
                float[] levels = {0.25f, 0.50f, 0.80f};
                float[] tops = {0.25f, 0.35f, 0.55f};
                float[] rolls = {0.28f, 0.58f, 0.88f};

                float centerLineY = centerY + size * 0.15f;

                for (int row = 0; row < 3; row++) {
                    // With a 50 px unit, row 1 has radius 29 px, a 25 px left leg and a 17.5 px
                    // right leg; only row 0 has equal legs.
                    float rollRadius = rolls[row] * size;

                    canvas.drawArc(
                        new RectF(
                            centerX - rollRadius,
                            centerLineY - rollRadius,
                            centerX + rollRadius,
                            centerLineY + rollRadius
                        ),
                        180f,
                        180f,
                        false,
                        paint
                    );

                    canvas.drawLine(
                        centerX - rollRadius,
                        centerLineY,
                        centerX - rollRadius,
                        centerLineY + levels[row] * size,
                        paint
                    );

                    canvas.drawLine(
                        centerX + rollRadius,
                        centerLineY,
                        centerX + rollRadius,
                        centerLineY + tops[row] * size,
                        paint
                    );
                }

                // The stem runs 0.45 unit straight down from the baseline at the exact centre.
                canvas.drawLine(
                    centerX,
                    centerLineY,
                    centerX,
                    centerLineY + size * 0.45f,
                    paint
                );

                break;

            case 1:
                // Ordinal 1 draws a keypad: offsets in glyph units place the dots on a grid of 3
                // columns and 4 rows, 0.5 unit apart.
                float[] rowOffsets = {-0.75f, -0.25f, 0.25f, 0.75f};
                float[] columnOffsets = {-0.5f, 0f, 0.5f};

                paint.setStyle(Paint.Style.FILL);

                for (int row = 0; row < rowOffsets.length; row++) {
                    for (int column = 0; column < columnOffsets.length; column++) {
                        // The last row only has its middle key
                        if (row == 3 && column != 1) {
                            continue;
                        }

                        // Ten dots of radius 0.14 unit in all: nine from the first three rows plus
                        // the bottom middle one.
                        canvas.drawCircle(
                            centerX + columnOffsets[column] * size,
                            centerY + rowOffsets[row] * size,
                            size * 0.14f,
                            paint
                        );
                    }
                }

                break;

            case 4:
                // Ordinal 4 draws an upright bar from 0.15 unit above centre to 0.75 below; its
                // round cap reaches 0.26 above, leaving about 0.12 unit of gap under the dot.
                canvas.drawLine(
                    centerX,
                    centerY - size * 0.15f,
                    centerX,
                    centerY + size * 0.75f,
                    paint
                );

                paint.setStyle(Paint.Style.FILL);
                // The dot's centre is 0.55 unit above centre, with radius 0.17, so its bottom edge
                // lies 0.38 above centre.
                canvas.drawCircle(
                    centerX,
                    centerY - size * 0.55f,
                    size * 0.17f,
                    paint
                );

                break;

            case 5:
                // Ordinal 5 draws a downward arrow over a base line: the shaft runs from 0.8 unit
                // above centre to a tip 0.45 below it.
                float arrowHalfWidth = size * 0.45f;
                float arrowTipY = centerY + arrowHalfWidth;

                canvas.drawLine(
                    centerX,
                    centerY - size * 0.8f,
                    centerX,
                    arrowTipY,
                    paint
                );

                Path arrow = new Path();

                // The chevron's arms rise from the tip to the centre line, 0.45 unit to either
                // side, giving a right angle at the tip.
                arrow.moveTo(centerX - arrowHalfWidth, centerY);
                arrow.lineTo(centerX, arrowTipY);
                arrow.lineTo(centerX + arrowHalfWidth, centerY);

                canvas.drawPath(arrow, paint);

                float baseHalfWidth = size * 0.7f;
                // The base line is 1.4 unit wide and sits 0.85 below centre, 0.4 unit under the
                // arrow tip.
                float baseY = centerY + size * 0.85f;

                canvas.drawLine(
                    centerX - baseHalfWidth,
                    baseY,
                    centerX + baseHalfWidth,
                    baseY,
                    paint
                );

                break;
        }
    }
}
