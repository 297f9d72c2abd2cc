/*
 * Dialog button handler that opens a system settings screen, Wi-Fi settings for kind 0 and
 * location settings otherwise, whichever button was pressed. FLAG_ACTIVITY_NEW_TASK opens the
 * settings in its own task.
 */
package zalvinia

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.soltetix.messenger.zalvinia.ZalviNiaActivity

class ZalviNiaDialogListener (val activity: ZalviNiaActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> activity.startActivityWithAd(Intent(Settings.ACTION_WIFI_SETTINGS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
            else -> activity.startActivityWithAd(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)
        }
    }
}
