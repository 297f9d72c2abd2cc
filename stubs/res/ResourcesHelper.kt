// Stand-in for androidx.core ResourcesCompat.getColor (no theme), over the real class.
package res

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ResourcesHelper {
    @JvmStatic
    fun getColor(resources: Resources, id: Int): Int = ResourcesCompat.getColor(resources, id, null)
}
