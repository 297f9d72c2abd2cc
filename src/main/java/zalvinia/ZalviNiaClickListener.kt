/*
 * Click handler on ZalviNiaActivity, where kind 0 shows the info, kind 1 connects and any other
 * kind resets the app's zalviNia state.
 */
package zalvinia

import android.view.View
import notification.NotificationHelper
import com.soltetix.messenger.zalvinia.ZalviNiaActivity

class ZalviNiaClickListener (val activity: ZalviNiaActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> NotificationHelper.showZalviNiaInfo(activity)
            1 -> activity.connect()
            else -> activity.app.zalviNia.reset()
        }
    }
}
