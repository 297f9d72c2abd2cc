/*
 * Draws a circular progress ring: a full oval in the track paint, with an arc in the progress
 * paint sweeping clockwise from the top. init reads the range, stroke, starting progress,
 * animation duration and both colours from the layout attributes. The stroke setter keeps both
 * paints in step. animateProgress drives progress through an ObjectAnimator whose Property calls
 * setCurrentProgress on each frame, and that call invalidates the view so onDraw repaints.
 * onMeasure forces a square and recomputes the oval bounds, so bounds stay empty until the first
 * measure.
 */
package com.soltetix.messenger.g10n

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import app.notify.ProgressBarStyle

class ProgressBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet, 0) {

    var min = 0
    var max = 0
    private var progress = 0f

    /**
     * Changing the width changes the bounds inset computed in onMeasure, which is why this calls
     * requestLayout as well as invalidate.
     */
    var strokeWidth = 10f
        set(value) {
            field = value
            progressPaint.strokeWidth = value
            trackPaint.strokeWidth = value
            invalidate()
            requestLayout()
        }

    var duration = 1500L
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    var bgColor: Int
        get() = trackPaint.color
        set(value) {
            trackPaint.color = value
        }

    var progressColor: Int
        get() = progressPaint.color
        set(value) {
            progressPaint.color = value
        }

    init {
        // The indexes below are positions in ProgressBarStyle.attrs. Each read falls back to the
        // field's current value, except the two colours, which default to 0, a fully transparent
        // colour.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, ProgressBarStyle.attrs, 0, 0)
        try {
            min = typedArray.getInt(3, min)
            max = typedArray.getInt(2, max)
            strokeWidth = typedArray.getDimensionPixelSize(6, strokeWidth.toInt()).toFloat()
            // Goes through the setter rather than the field, so the view is also invalidated.
            setCurrentProgress(typedArray.getFloat(4, progress))
            duration = typedArray.getInt(1, duration.toInt()).toLong()
            progressColor = typedArray.getInt(5, 0)
            bgColor = typedArray.getInt(0, 0)
        } finally {
            // recycle sits in finally so the TypedArray is returned even if a read throws.
            typedArray.recycle()
        }
        progressPaint.style = Paint.Style.STROKE
        trackPaint.style = Paint.Style.STROKE
    }

    // Target of the "currentProgress" property animation
    @Keep
    private fun setCurrentProgress(progress: Float) {
        // ObjectAnimator reaches this setter through a Property named "currentProgress", and
        // @Keep stops shrinking from removing it.
        this.progress = progress
        invalidate()
    }

    fun animateProgress(progressTo: Float) {
        // The animation starts from the progress the view currently shows, so a call made
        // mid-animation continues from wherever the ring has reached.
        val animator = ObjectAnimator.ofFloat(this, object : Property<ProgressBar, Float>(Float::class.javaObjectType, "currentProgress") {
            override fun get(view: ProgressBar): Float = view.progress
            override fun set(view: ProgressBar, value: Float) = view.setCurrentProgress(value)
        }, progress, progressTo)
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawOval(bounds, trackPaint)
        // The sweep is progress as a share of max, times 360 degrees, and -90 starts it at 12
        // o'clock. For example, progress 25 with max 100 sweeps 90 degrees, ending at 3 o'clock.
        canvas.drawArc(bounds, -90f, 360 * progress / max, false, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The side is the smaller of the two default sizes, so a 300 by 200 spec gives a 200 by
        // 200 view.
        val width = Math.min(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec).toFloat(),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec).toFloat()
        ).toInt()
        setMeasuredDimension(width, width)
        // Inset by half the stroke so the stroke, which is centred on the path, stays inside the
        // view; width 200 and stroke 10 give bounds from 5 to 195.
        bounds.set(
            strokeWidth / 2, strokeWidth / 2,
            width - strokeWidth / 2, width - strokeWidth / 2
        )
    }
}
