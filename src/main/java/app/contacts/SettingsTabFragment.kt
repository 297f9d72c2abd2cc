package app.contacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.notify.AnalyticsEvent
import com.soltetix.messenger.R
import com.soltetix.messenger.main.ProfileActivity

/** The settings tab of the main screen: a row that opens the profile and settings screen. */
class SettingsTabFragment : BaseTabFragment(R.layout.settings_tab_fragment) {
    override fun titleRes(): Int = R.string.settings_tab_title

    override fun iconRes(): Int = R.drawable.ic_settings

    override fun analyticsEvent(): AnalyticsEvent = AnalyticsEvent.TabSettings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.settingsOpen)!!.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }
    }
}
