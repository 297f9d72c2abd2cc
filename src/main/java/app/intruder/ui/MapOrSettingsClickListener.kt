package app.intruder.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

class MapOrSettingsClickListener(
    val fragment: IntruderDetailFragment,
    val action: Int
) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // Action 0 opens a map at the intruder's coordinates; any other value opens the system
        // location settings.
        when (action) {
            0 -> fragment.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=${fragment.intruder.lat},${fragment.intruder.lng}")))
            else -> fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
