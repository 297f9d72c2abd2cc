// Stands in for material's CanvasCompat as of 1.6+ (adds CanvasOperation), replacing 1.4.0's, whose saveLayerAlpha calls it keeps.
package com.google.android.material.canvas

import android.graphics.Canvas
import android.graphics.RectF

class CanvasCompat private constructor() {
    fun interface CanvasOperation {
        fun run(canvas: Canvas)
    }

    companion object {
        @JvmStatic
        fun saveLayerAlpha(canvas: Canvas, bounds: RectF?, alpha: Int): Int = canvas.saveLayerAlpha(bounds, alpha)

        @JvmStatic
        fun saveLayerAlpha(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, alpha: Int): Int =
            canvas.saveLayerAlpha(left, top, right, bottom, alpha)
    }
}
