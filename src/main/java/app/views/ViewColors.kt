package app.views

import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.ViewCompat

object ViewColors {
    /** Tints [view]'s background with [color]. */
    @JvmStatic
    fun tint(color: Int, view: View) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
}
