// Stands in for androidx.core.content.res.ResourcesCompat's colour lookup (renamed)
package D

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object p {
    @JvmStatic fun b(resources: Resources, id: Int): Int = ResourcesCompat.getColor(resources, id, null)
}
