package app.contacts

import android.content.Intent
import android.view.View
import app.notify.BaseActivity

/** Lets the user pick an audio file to add as a ringtone; the fragment imports it (request code 1). */
class RingtonePickerListener(val activity: BaseActivity?, val fragment: RingtoneSettingsFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity == null) return
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE), 1)
    }
}
