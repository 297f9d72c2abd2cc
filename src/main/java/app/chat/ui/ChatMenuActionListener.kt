/*
 * Handles the chat menu's toggle actions, chosen by the type given at construction: 0 flips the
 * mute flag, 1 flips the block flag, 2 opens a timer choice dialog, and any other value opens an
 * ActionSheet for the chat's number. Every setting is keyed by context.searchQuery. After a mute
 * or block change, the fragment is told to refresh the matching button.
 */
package app.chat.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.dialog.WallpaperLambda
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment

class ChatMenuActionListener(val context: ChatActivity, val app: App, val fragment: ChatMenuFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                context.togglePanel()
                // Toggle the muted flag of this number
                val prefs = app.prefs
                val number = context.searchQuery
                val muted = app.prefs.isChatMuted(context.searchQuery)
                val sharedPreferences = prefs.prefs
                // Unmuting removes the key instead of writing false. On the other branch !muted is
                // always true, so muting stores true.
                if (muted) {
                    sharedPreferences.edit().remove("chatMuted" + number).apply()
                } else {
                    sharedPreferences.edit().putBoolean("chatMuted" + number, !muted).apply()
                }
                fragment.updateMuteButton(context)
            }
            1 -> {
                context.togglePanel()
                app.prefs.setChatBlocked(context.searchQuery, !app.prefs.isChatBlocked(context.searchQuery))
                fragment.updateBlockButton(context)
                context.getChatInputFragment()?.setBlocked(app.prefs.isChatBlocked(context.searchQuery))
                // The flag is read back after the write, so the snackbar appears only when the
                // chat has just become blocked, not when it is unblocked.
                if (app.prefs.isChatBlocked(context.searchQuery)) {
                    context.showSnackbar(fragment.getString(2131951740))
                }
            }
            2 -> {
                context.togglePanel()
                // Index 1 is preselected when the timer is off and 0 when it is on, and
                // TimerChoiceListener receives the same value.
                val selected = if (!app.prefs.isTimerEnabled(context.searchQuery)) 1 else 0
                val builder = AlertDialog.Builder(context)
                builder.setTitle(2131951748)
                val items = arrayOf<CharSequence>(fragment.getString(2131952179), fragment.getString(2131952180))
                builder.setSingleChoiceItems(items, selected, TimerChoiceListener(selected, app, context, v))
                builder.setNegativeButton(2131951661, null).show()
            }
            else -> {
                val prefs = app.prefs
                val number = context.searchQuery
                val sharedPreferences = prefs.prefs
                // The chat counts as having a wallpaper when a non-zero index or a file name is
                // stored for this number; in that case ActionSheet shows its wallpaper button.
                val hasWallpaper = sharedPreferences.getInt("wallpaperIndex" + number, 0) != 0 ||
                        sharedPreferences.getString("wallpaperFileName" + number, null) != null
                // The sheet reports the chosen option (1-6) to this callback through
                // SheetOptionListener.
                val callback = WallpaperLambda(context, fragment, app, v, 1)
                val sheet = ActionSheet(context, hasWallpaper, callback)
                sheet.show(sheet.contentView, false, null)
            }
        }
    }
}
