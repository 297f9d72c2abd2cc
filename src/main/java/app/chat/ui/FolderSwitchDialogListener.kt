/*
 * Handles a dialog choice. Picking a button other than which sets or removes a per-number flag in
 * shared preferences, notifies observers of the threads URI so they refresh, and shows a
 * confirmation toast. Every click, including one on which, dismisses the dialog.
 */
package app.chat.ui

import android.content.DialogInterface
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.db.Provider

class FolderSwitchDialogListener(val which: Int, val app: App, val chatActivity: ChatActivity,
                                 val anchorView: View) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, button: Int) {
        if (button != which) {
            val prefs = app.prefs
            val phone = chatActivity.searchQuery
            val outbox = button == 0
            val validPhone = Patterns.PHONE.matcher(phone).matches() && phone.length > 6

            // The key is removed when the choice matches the search text: button 0 with a valid
            // number (phone pattern, more than 6 characters), or another button with an invalid
            // one. Otherwise the flag is stored as true.
            if (outbox == validPhone)
                prefs.prefs.edit().remove("folderSwitched$phone").apply()
            else
                prefs.prefs.edit().putBoolean("folderSwitched$phone", true).apply()

            chatActivity.contentResolver.notifyChange(Provider.threadsUri, null)

            // string resource ids of the two confirmation messages
            val toastMsg = if (button == 0) 2131951750 else 2131951749
            Toast.makeText(anchorView.context, toastMsg, Toast.LENGTH_LONG).show()
        }

        dialog.dismiss()
    }

}
