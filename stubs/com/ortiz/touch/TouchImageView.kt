// Stand-in for TouchImageView (com.ortiz.touch): an ImageView that zooms with a pinch and pans with a drag.
package com.ortiz.touch

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val zoom = Matrix()
    private var currentZoom = 1f

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (currentZoom * detector.scaleFactor).coerceIn(1f, 5f) / currentZoom
            currentZoom *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private val panner = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (currentZoom <= 1f) return false
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }
    })

    /** Zooms to [scale] around the centre; 1 shows the whole image. */
    fun setZoom(scale: Float) {
        currentZoom = 1f
        apply()
        if (scale > 1f) {
            currentZoom = scale.coerceAtMost(5f)
            zoom.setScale(currentZoom, currentZoom, width / 2f, height / 2f)
            apply()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        panner.onTouchEvent(event)
        return true
    }

    private fun apply() {
        if (currentZoom <= 1f) {
            zoom.reset()
            scaleType = ScaleType.FIT_CENTER
            return
        }
        if (scaleType != ScaleType.MATRIX) {
            val base = Matrix(imageMatrix)
            base.postConcat(zoom)
            zoom.set(base)
            scaleType = ScaleType.MATRIX
        }
        imageMatrix = zoom
    }
}
