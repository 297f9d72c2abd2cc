package listeners

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/**
 * A failed model lookup. Kind 0: the waiting callback hears of no downloaded models. Kind 2 (a
 * translation's lookup): the failure is logged and the translation stops.
 */
class FailureListener(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any? = null) : OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> (first as (Any?) -> Unit)(emptyList<String>())
            else -> Log.w("Translation.translate", "Listing downloaded models failed", e)
        }
    }
}
