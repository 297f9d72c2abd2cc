package app.chat.ui

import android.content.DialogInterface
import android.view.View
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.ChatActivity

/**
 * The message timer dialog of a chat: row 0 turns the timer on, row 1 off, stored per number under
 * "timerEnabled<number>".
 */
class TimerChoiceListener(
    private val selected: Int,
    private val app: App,
    private val activity: ChatActivity,
    private val view: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which != selected) {
            val key = "timerEnabled" + activity.searchQuery
            if (which == 0) app.prefs.prefs.edit().putBoolean(key, true).apply()
            else app.prefs.prefs.edit().remove(key).apply()
        }
        dialog.dismiss()
    }
}
