/*
 * Handles a tap on one of the no-internet view's choices. Action 0 means airplane mode, 1 means
 * Wi-Fi and any other value means mobile network. The same value picks both the AnalyticsEvent
 * passed to c_2.q and the system settings screen that is opened.
 */
package ads

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import com.soltetix.messenger.utils.NoInternetView

/**
 * Listener for interactions with no internet view, opening the matching settings screen
 */
class NoInternetClickListener(
        val rootView: View,
        val noInternetView: NoInternetView,
        val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> com.bumptech.glide.c_2.q(rootView.context, AnalyticsEvent.NoInternetAirplaneMode)
            1 -> com.bumptech.glide.c_2.q(rootView.context, AnalyticsEvent.NoInternetWifi)
            else -> com.bumptech.glide.c_2.q(rootView.context, AnalyticsEvent.NoInternetMobile)
        }

        (rootView.context as? BaseActivity)?.startActivityWithAd(Intent(when(action){
            0 -> Settings.ACTION_AIRPLANE_MODE_SETTINGS
            1 -> Settings.ACTION_WIFI_SETTINGS
            else -> Settings.ACTION_NETWORK_OPERATOR_SETTINGS
        }).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        // This runs whether or not a settings screen was started, which only happens when the
        // context is a BaseActivity, and only if a callback is set.
        noInternetView.onClickedAway?.invoke()
    }
}
