/*
 * Runs the chat menu's navigation actions, chosen by the type given at construction: dialing the
 * number, opening ringtone settings, starting an action mode, opening favourites or media for the
 * current thread, or confirming deletion. Every branch first calls togglePanel on the chat
 * activity. The phone number comes from searchQuery and the thread from currentThreadId.
 */
package app.chat.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.action.ActionTask
import ads.AlertDialogBuilder
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.chat.FavouritesActivity
import com.soltetix.messenger.chat.MediaActivity
import com.soltetix.messenger.main.SettingsRingtoneActivity

class ChatMenuClickListener(val chatActivity: ChatActivity, val fragment: ChatMenuFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                chatActivity.togglePanel()
                try {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and
                    // does not place the call. Any exception, such as no activity handling the
                    // intent, is swallowed, and the following call is then skipped because it runs
                    // only after startActivity returns normally.
                    val uri = Uri.parse("tel:${chatActivity.searchQuery}")
                    fragment.startActivity(Intent(Intent.ACTION_DIAL, uri))

                    com.bumptech.glide.c_2.q(v.context, AnalyticsEvent.DialNumber)
                } catch (exception: Exception) {
                }
            }
            1 -> {
                chatActivity.togglePanel()
                fragment.startActivity(Intent(v.context, SettingsRingtoneActivity::class.java)
                        .putExtra("com.soltetix.messenger.main.SettingsRingtoneActivity.EXTRA_PHONE_NUMBER", chatActivity.searchQuery))
            }
            2 -> {
                chatActivity.togglePanel()
                val baseActivity = fragment.context as? BaseActivity
                if (baseActivity != null) {
                    // The fragment itself is passed as the action mode callback. Nothing happens
                    // when the fragment's context is not a BaseActivity.
                    baseActivity.delegate.startSupportActionMode(fragment)
                    // The chain is null-safe: if the window or the view with that ID is missing,
                    // the color is not applied.
                    baseActivity.window?.decorView?.findViewById<View>(2131361863)?.setBackgroundColor(chatActivity.themeColor)
                }
            }
            3 -> {
                chatActivity.togglePanel()
                // Favourites here and media in the next branch are both scoped by the current
                // thread ID under the same extra key.
                fragment.startActivity(Intent(v.context, FavouritesActivity::class.java)
                        .putExtra("thread_id", chatActivity.currentThreadId))
            }
            4 -> {
                chatActivity.togglePanel()
                fragment.startActivity(Intent(chatActivity, MediaActivity::class.java)
                        .putExtra("thread_id", chatActivity.currentThreadId))
            }
            else -> {
                chatActivity.togglePanel()
                val alertDialog = AlertDialogBuilder(chatActivity, R.drawable.ic_delete_ui, fragment.getString(R.string.dialog_title_delete), fragment.getString(R.string.dialog_message_delete))
                // Only the confirm button starts ActionTask; the negative button uses the shared
                // cancel handler from ChatMenuActions.
                alertDialog.setButtonWithIcon(fragment.getString(R.string.yes), 0, ActionTask(5, v, chatActivity))
                AlertDialogBuilder.showButton(alertDialog, fragment.getString(R.string.no), ChatMenuActions.cancel)
                alertDialog.showDialogWithCancel()
            }
        }
    }
}
