package app.secretchat

import android.app.Activity.RESULT_OK
import android.view.View
import com.soltetix.messenger.secretchat.SecretChatDialog

class SecretChatDialogButtonListener(val dialog: SecretChatDialog,
                                     val mode: Int) : View.OnClickListener {

    // Mode 0 closes the dialog; any other mode marks secret chat as used and confirms.
    override fun onClick(view: View) = when (mode) {
        // Leaves without setting RESULT_OK, so the caller sees the dialog as cancelled.
        0 -> dialog.onBackPressed()
        else -> {
            // Records that secret chat was used at least once; nothing is written when prefs is
            // null because secret chat is disabled.
            dialog.app.secretChat.prefs?.apply {
                edit()?.apply {
                    putBoolean("usedAtLeastOnce", true)?.apply()
                }
            }
            dialog.setResult(RESULT_OK)
            dialog.finish()
        }
    }

}
