package ads

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.soltetix.messenger.utils.NoInternetView

/**
 * The no-internet card's buttons: kind 0 opens the airplane mode settings, 1 the mobile data
 * settings, 2 the Wi-Fi settings; the card is then told it was clicked away.
 */
class ViewClickListener(val view: View, val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val action = when (kind) {
            0 -> Settings.ACTION_AIRPLANE_MODE_SETTINGS
            1 -> Settings.ACTION_DATA_ROAMING_SETTINGS
            else -> Settings.ACTION_WIFI_SETTINGS
        }
        try {
            view.context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            view.context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        (target as NoInternetView).onClickedAway?.invoke()
    }
}
