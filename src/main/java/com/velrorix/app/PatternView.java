/*
 * Draws a 3 by 3 grid of dots and lets the user trace a pattern through them, recording dot
 * indices 0 to 8 in selected in the order they are reached. onTouchEvent starts a trace on down,
 * extends it through selectAt on move, and on up passes a string built from selected to onDone.
 * onDraw reads selected, drawing, error and the last finger position to paint the path and the
 * dots. showErrorAndReset locks input and shows the error color until a task posted for 700 ms
 * later runs.
 */
package com.velrorix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PatternView extends View {
    public Function1<? super String, ?> onDone;
    public final Paint fillPaint;
    public final Paint linePaint;
    public final Paint ringPaint;
    /**
     * Every stroke width and dot radius is multiplied by density, so sizes stay the same in dp
     * across screens.
     */
    public final float density;
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList<Integer> selected = new ArrayList<>();
    /**
     * drawing is true from a down event until its up or cancel, locked blocks all touch input, and
     * error switches the color used for the path and the selected dots.
     */
    public boolean drawing;
    public boolean locked;
    public boolean error;
    /**
     * Last finger position, used to draw the trailing segment from the last selected dot while the
     * finger is down.
     */
    public float lastX;
    public float lastY;

    public PatternView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.density = context.getResources().getDisplayMetrics().density;
        this.dotPaint.setColor(-7697782);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2.0f * this.density);
        this.ringPaint = ring;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(this.density * 4.0f);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint = line;
    }

    /**
     * Dots sit in a centered square whose side is the smaller view dimension, split into three
     * cells, and the column is i % 3. In a 300 by 500 view the cell is 100 and the horizontal
     * offset is 0, so dot 4 is at x = 1.5 * 100 = 150.
     */
    public final float dotX(int i) {
        float offset = (getWidth() - Math.min(getWidth(), getHeight())) / 2.0f;
        float cell = Math.min(getWidth(), getHeight()) / 3.0f;
        return ((i % 3) + 0.5f) * cell + offset;
    }

    /**
     * The row is i / 3 and the square is centered vertically; in the same 300 by 500 view the
     * offset is 100, so dot 4 is at y = 1.5 * 100 + 100 = 250.
     */
    public final float dotY(int i) {
        float offset = (getHeight() - Math.min(getWidth(), getHeight())) / 2.0f;
        float cell = Math.min(getWidth(), getHeight()) / 3.0f;
        return ((i / 3) + 0.5f) * cell + offset;
    }

    /**
     * Setting locked makes onTouchEvent ignore input while the error is shown; the task posted to
     * run 700 ms later clears the trace and the error and unlocks input.
     */
    public final void showErrorAndReset() {
        this.error = true;
        this.locked = true;
        this.drawing = false;
        invalidate();
        postDelayed(() -> {
            this.selected.clear();
            this.error = false;
            this.locked = false;
            invalidate();
        }, 700L);
    }

    public final Function1<? super String, ?> getOnDone() {
        return this.onDone;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        // error chooses between two fixed colors, used for the path, the selected dots and their
        // rings.
        int color = this.error ? -1750963 : Palette.ACCENT;
        if (!this.selected.isEmpty()) {
            Paint paint = this.linePaint;
            paint.setColor(color);
            Path path = new Path();
            Integer first = this.selected.get(0);
            Intrinsics.checkNotNullExpressionValue(first, "get(...)");
            // The path starts at the first selected dot and joins the others in selection order.
            path.moveTo(dotX(first.intValue()), dotY(this.selected.get(0).intValue()));
            int size = this.selected.size();
            for (int index = 1; index < size; index++) {
                Integer xIndex = this.selected.get(index);
                Intrinsics.checkNotNullExpressionValue(xIndex, "get(...)");
                float x = dotX(xIndex.intValue());
                Integer yIndex = this.selected.get(index);
                Intrinsics.checkNotNullExpressionValue(yIndex, "get(...)");
                path.lineTo(x, dotY(yIndex.intValue()));
            }
            // While the finger is still down, the path also runs on to the current finger
            // position.
            if (this.drawing) {
                path.lineTo(this.lastX, this.lastY);
            }
            canvas.drawPath(path, paint);
        }
        int dot = 0;
        while (dot < 9) {
            // A selected dot gets an 8 dp filled circle and a partly transparent 17 dp ring; an
            // unselected dot gets a plain 6 dp dot.
            if (this.selected.contains(dot)) {
                Paint fill = this.fillPaint;
                fill.setColor(color);
                canvas.drawCircle(dotX(dot), dotY(dot), 8.0f * this.density, fill);
                Paint ring = this.ringPaint;
                ring.setColor(color);
                ring.setAlpha(110);
                canvas.drawCircle(dotX(dot), dotY(dot), 17.0f * this.density, ring);
            } else {
                canvas.drawCircle(dotX(dot), dotY(dot), 6.0f * this.density, this.dotPaint);
            }
            dot++;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "e");
        // While locked, events are consumed without any change, so no trace can start during the
        // error display.
        if (this.locked) {
            return true;
        }
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            // Any action other than up, move and cancel is consumed and ignored.
            if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_MOVE && actionMasked != MotionEvent.ACTION_CANCEL) {
                return true;
            }
            if (!this.drawing) {
                return true;
            }
            // A move updates the finger position and may add a dot.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                this.lastX = event.getX();
                this.lastY = event.getY();
                selectAt(event.getX(), event.getY());
                invalidate();
                return true;
            }
            // Up and cancel both end the trace; if the finger never came near a dot, nothing is
            // reported.
            this.drawing = false;
            invalidate();
            if (this.selected.isEmpty()) {
                return true;
            }
            // The sequence is built before the cancel check but is used only in the up case.
            String sequence = CollectionsKt.joinToString(this.selected, "", "", "", -1, "...", null);
            // A cancel discards the trace and resets the view instead of reporting it.
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                this.selected.clear();
                this.drawing = false;
                this.error = false;
                this.locked = false;
                invalidate();
                return true;
            }
            // With no onDone set, the finished trace stays on screen and nothing is reported.
            Function1<? super String, ?> callback = this.onDone;
            if (callback != null) {
                callback.invoke(sequence);
            }
            return true;
        }
        // The parent is asked not to intercept the gesture, so dragging across the dots is not
        // taken over by a surrounding view.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Every down event starts a fresh trace.
        this.selected.clear();
        this.drawing = true;
        this.lastX = event.getX();
        this.lastY = event.getY();
        selectAt(event.getX(), event.getY());
        invalidate();
        return true;
    }

    /**
     * Adds at most one dot per call: the first unselected dot, in index order, whose center lies
     * within 30% of a cell of the point. With a 100 px cell, the catch radius is 30 px. Selected
     * dots are skipped, so each index appears only once.
     */
    public final void selectAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (!this.selected.contains(i)) {
                float dx = x - dotX(i);
                float dy = y - dotY(i);
                if (((float) Math.hypot(dx, dy)) <= Math.min(getWidth(), getHeight()) / 3.0f * 0.3f) {
                    if (!this.selected.isEmpty()) {
                        if (this.selected.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        int last = this.selected.get(CollectionsKt.getLastIndex(this.selected)).intValue();
                        int lastRow = last / 3;
                        int lastCol = last % 3;
                        int row = i / 3;
                        int col = i % 3;
                        // A dot lying exactly between the previous and the new dot is selected too
                        if ((lastRow + row) % 2 == 0 && (lastCol + col) % 2 == 0) {
                            // A middle dot exists only when both the row sum and the column sum
                            // are even. From 0 (row 0, col 0) to 8 (row 2, col 2) the sums are 2
                            // and 2, so middle = 1 * 3 + 1 = 4. From 0 to 1 the column sum is 1,
                            // which is odd, so nothing is inserted.
                            int middle = (((lastRow + row) / 2) * 3) + ((lastCol + col) / 2);
                            if (middle != last && middle != i && !this.selected.contains(Integer.valueOf(middle))) {
                                this.selected.add(Integer.valueOf(middle));
                            }
                        }
                    }
                    this.selected.add(Integer.valueOf(i));
                    // Haptic feedback fires once for each newly reached dot, and then the scan
                    // stops.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    return;
                }
            }
        }
    }

    public final void setOnDone(Function1<? super String, ?> callback) {
        this.onDone = callback;
    }
}
