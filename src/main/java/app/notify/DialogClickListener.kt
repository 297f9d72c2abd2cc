package app.notify

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.soltetix.messenger.R

/**
 * A tap in a dialog's layout closes the dialog; in the about dialog the version (kind 1) also opens
 * the app's page and the privacy button (kind 2) the privacy policy.
 */
class DialogClickListener(val dialog: Dialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val url = when (kind) {
            1 -> R.string.url_play
            2 -> R.string.privacy_policy_url
            else -> return
        }
        v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(v.context.getString(url))))
    }
}
