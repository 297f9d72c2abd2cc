package app.chat.ui

import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import chat.ChatHost
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.LocationActivity

/** The attachment menu's buttons, told apart by their ids; each closes the menu first. */
class ButtonClickListener(private val fragment: AttachmentMenuFragment, kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val host = fragment.activity as? ChatBaseActivity ?: return
        if (v.id == R.id.buttonAudio) {
            host.setKeyboardState(5)
            return
        }
        host.setKeyboardState(0)
        when (v.id) {
            R.id.buttonCamera -> host.launchCamera()
            R.id.buttonGallery -> host.startActivityWithAd(Intent(Intent.ACTION_PICK).setType("image/*"), 1)
            R.id.buttonGif -> host.showGiphyDialog()
            R.id.buttonContact -> host.startActivityWithAd(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 3)
            R.id.buttonLocation -> host.startActivityWithAd(Intent(host, LocationActivity::class.java), 4)
            R.id.buttonSchedule -> (host as? ChatHost)?.toggleScheduledSend()
        }
    }
}
