/*
 * Builds a SRC_ATOP tint from a text color picked by kind and highlighted. Highlighted always
 * gives textColorBright, while the plain color is textColorNorm for kind 0 and textColorMore
 * otherwise. SRC_ATOP keeps the drawable's alpha and replaces its color, and each read of value
 * makes a new filter.
 */
package zalvinia

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import app.notify.BaseActivity
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import com.soltetix.messenger.main.MainActivity

class ChatColorFilter(val host: BaseActivity, val highlighted: Boolean, val kind: Int) : ColorFilterProvider {

    override val value: PorterDuffColorFilter
        get() = when (kind) {
            // The host is cast per kind: kind 0 needs an ZalviNiaChatActivity, otherwise a
            // MainActivity, or ClassCastException.
            0 -> PorterDuffColorFilter(ContextCompat.getColor(host as ZalviNiaChatActivity, if (highlighted) R.color.textColorBright else R.color.textColorNorm), PorterDuff.Mode.SRC_ATOP)
            else -> PorterDuffColorFilter(ContextCompat.getColor(host as MainActivity, if (highlighted) (R.color.textColorBright) else R.color.textColorMore), PorterDuff.Mode.SRC_ATOP)
        }
}
