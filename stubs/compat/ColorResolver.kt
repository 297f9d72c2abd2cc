// Stands in for androidx.core's ResourcesCompat and ViewCompat colour helpers (renamed)
package compat

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

object ColorResolver {
    @JvmStatic
    fun getColor(res: Resources, id: Int): Int = ResourcesCompat.getColor(res, id, null)

    @JvmStatic
    fun resolve(res: Resources, id: Int): Int = ResourcesCompat.getColor(res, id, null)

    @JvmStatic
    fun getTintedDrawable(res: Resources, id: Int, theme: Resources.Theme?): Drawable? = ResourcesCompat.getDrawable(res, id, theme)

    @JvmStatic
    fun tintBackground(color: Int, view: View) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
}
