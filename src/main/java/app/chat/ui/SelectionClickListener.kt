/*
 * Records that the current contact was handled: appends its id to the given list, saves the list
 * through app prefs, then clears the chat banner. Indices 0 and 1 save to invitedContactIds and
 * call clearBanner(false). Any other index saves to the second id list and calls
 * clearBanner(true). Index 0 also fills the input with a share message, and 2 also opens a
 * ConfirmDialog whose Boolean answer is discarded.
 */
package app.chat.ui

import android.view.View
import app.messaging.ConfirmDialog
import app.util.IoUtils
import app.util.ErrorLogger
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity

class SelectionClickListener(private val contactIds: ArrayList<Long>, private val parent: ChatActivity, private val index: Int) : View.OnClickListener {
    
    constructor(parent: ChatActivity, contactIds: ArrayList<Long>) : this(contactIds, parent, 0)
    
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val fragment = parent.getChatInputFragment()
                if (fragment != null) {
                    fragment.setInputText(ErrorLogger.formatMessage(parent, R.string.share_pick_video, IoUtils.appContext.getString(R.string.share_key)))
                }
                // The list is changed in place with no duplicate check, so repeated clicks append
                // the same id again.
                contactIds.add(parent.contactId)
                parent.app.prefs.invitedContactIds = contactIds
                parent.clearBanner(false)
            }
            1 -> {
                contactIds.add(parent.contactId)
                parent.app.prefs.invitedContactIds = contactIds
                parent.clearBanner(false)
            }
            2 -> {
                contactIds.add(parent.contactId)
                parent.app.prefs.setTelegramShownContactIds(contactIds)
                parent.clearBanner(true)
                ConfirmDialog(parent).show(BooleanSinkFunction)
            }
            else -> {
                contactIds.add(parent.contactId)
                parent.app.prefs.setTelegramShownContactIds(contactIds)
                parent.clearBanner(true)
            }
        }
    }
}
