// Stands in for material's BottomSheetDragHandleView (material 1.7+): a handle that expands or collapses its bottom sheet.
package com.google.android.material.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout

class BottomSheetDragHandleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /** The behavior of the nearest ancestor that is a bottom sheet. */
    private fun findBehavior(): BottomSheetBehavior<*>? {
        var parent = parent
        while (parent is View) {
            val params = parent.layoutParams
            if (params is CoordinatorLayout.LayoutParams && params.behavior is BottomSheetBehavior<*>) {
                return params.behavior as BottomSheetBehavior<*>
            }
            parent = parent.parent
        }
        return null
    }

    private fun toggle(): Boolean {
        val behavior = findBehavior() ?: return false
        behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }
        return true
    }

    companion object {
        @JvmStatic
        fun onAccessibilityCommand(handle: BottomSheetDragHandleView, view: View): Boolean = handle.toggle()
    }
}
