/*
 * Runs one ChatActivity action, chosen by index, each time it is invoked. Indices 0 to 6 perform
 * side effects and return Unit. Any other index returns the result of StreamUtils.buildContactUri
 * for the current contact, search query and photo.
 */
package app.chat.ui

import app.messaging.ConfirmDialog
import app.notify.AnalyticsEvent
import app.util.DialogHelper
import app.util.IoUtils
import app.util.ErrorLogger
import app.util.StreamUtils
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity

class ChatActionCallback(private val parent: ChatActivity, private val index: Int) : () -> Any? {
    
    override fun invoke(): Any? {
        when (index) {
            // The answer from the dialog goes to ChatActivityCallback index 0, which shows the
            // free-messages banner.
            0 -> ConfirmDialog(parent).show(ChatActivityCallback(parent, 0))
            1 -> parent.getChatInputFragment()?.let { fragment ->
                fragment.setInputText(ErrorLogger.formatMessage(parent, R.string.share_pick_video, IoUtils.appContext.getString(R.string.share_key)))
            }
            2 -> parent.getMenuFragment()?.refresh(parent)
            3 -> parent.clearBanner(false)
            4 -> parent.app.requestDefaultSmsApp(parent, 5)
            5 -> {
                com.bumptech.glide.c_2.q(parent, AnalyticsEvent.RateUsFromDialog)
                DialogHelper.showRateDialog(parent)
            }
            6 -> {
                val prefs = parent.app.prefs
                // Flips the stored walking-mode flag: the new value is the inverse of what the
                // prefs report now.
                val walkingMode = !parent.app.prefs.isWalkingMode
                prefs.prefs.edit().putBoolean("walkingMode", walkingMode).apply()
                parent.updateBackground()
                
                // Reads the flag again after the write to pick which follow-up runs.
                if (parent.app.prefs.isWalkingMode) {
                    com.bumptech.glide.c_2.q(parent, AnalyticsEvent.WalkingModeActivated)
                } else {
                    parent.showRatePrompt()
                }
                parent.invalidateOptionsMenu()
            }
            else -> return StreamUtils.buildContactUri(parent, parent.contact.name, parent.searchQuery, parent.contact.photoUri)
        }
        return Unit
    }
}
