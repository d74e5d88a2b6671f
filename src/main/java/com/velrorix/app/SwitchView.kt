/*
 * Draws a pill-shaped on/off switch whose track color and thumb position both follow one progress
 * value from 0 to 1; setOn animates that value, and each animation frame redraws the view.
 */
package com.velrorix.app

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class SwitchView (context: Context, on: Boolean) : View(context) {
        var progress = if (on) 1f else 0f
        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            trackPaint.style = Paint.Style.FILL
            // The track color blends from the dark brown at progress 0 to the accent color at 1,
            // so it shows an even mix halfway through the animation.
            trackPaint.color = ArgbEvaluator().evaluate(progress, Color.parseColor("#3A2F18"), Palette.ACCENT) as Int
            canvas.drawRoundRect(RectF(0f, 0f, w, h), h / 2f, h / 2f, trackPaint)
            trackPaint.color = Palette.BACKGROUND_DEEP
            val thumbRadius = h / 2f - 4f * resources.displayMetrics.density
            // The thumb center moves from h/2 to w - h/2. For example, a 100x40 view at progress
            // 0.5 puts it at x = 50.
            canvas.drawCircle((w - h) * progress + h / 2f, h / 2f, thumbRadius, trackPaint)
        }

        var animator: ValueAnimator? = null

        fun setOn(on: Boolean) {
            val target = if (on) 1f else 0f
            // The animation starts from the current progress, so a call made mid-animation
            // cancels the running one and continues from wherever the thumb is.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(progress, target).apply {
                duration = 180
                addUpdateListener { progress = it.animatedValue as Float; invalidate() }
                start()
            }
        }
    }
