// Stands in for androidx.core.content.res.ResourcesCompat's drawable lookup (renamed)
package D

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object i {
    @JvmStatic fun a(resources: Resources, id: Int, theme: Resources.Theme?): Drawable? = ResourcesCompat.getDrawable(resources, id, theme)
}
