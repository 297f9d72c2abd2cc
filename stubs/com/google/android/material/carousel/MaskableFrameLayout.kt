// Stands in for material's MaskableFrameLayout (material 1.9+): a FrameLayout whose children are drawn clipped to its mask.
package com.google.android.material.carousel

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

open class MaskableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField var maskRect: RectF? = null

    override fun dispatchDraw(canvas: Canvas) {
        val mask = maskRect ?: return super.dispatchDraw(canvas)
        val count = canvas.save()
        canvas.clipRect(mask)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    private fun drawChildren(canvas: Canvas) = super.dispatchDraw(canvas)

    companion object {
        @JvmStatic
        fun drawOnCanvas(layout: MaskableFrameLayout, canvas: Canvas) = layout.drawChildren(canvas)
    }
}
