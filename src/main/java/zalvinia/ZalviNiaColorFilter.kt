/*
 * Gives a SRC_ATOP tint for ZalviNiaActivity, using textColorBright for kind 0 and, for any other
 * kind, a color resource named by its raw numeric id.
 */
package zalvinia

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaActivity

class ZalviNiaColorFilter (val activity: ZalviNiaActivity, val kind: Int) : ColorFilterProvider {
    override val value: PorterDuffColorFilter
        get() = when (kind) {
            0 -> PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.textColorBright), PorterDuff.Mode.SRC_ATOP)
            else -> PorterDuffColorFilter(ContextCompat.getColor(activity, 2131100581), PorterDuff.Mode.SRC_ATOP)
        }
}
