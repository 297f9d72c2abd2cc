/*
 * On a dialog button press, stores the message ids and the flag in the SelectionState first. It
 * then calls requestDefaultSmsApp, with value, on the object that c_2.e returns.
 */
package app.chat.ui

import android.content.DialogInterface
import helpers.SelectionState
import com.soltetix.messenger.chat.ChatActivity

class MessageIdsClickListener(private val target: SelectionState, private val msgIds: List<Long>, private val flag: Boolean, private val activity: ChatActivity, private val value: Int) : DialogInterface.OnClickListener {
    
    override fun onClick(di: DialogInterface?, which: Int) {
        target.msgIds = msgIds
        target.flag = flag
        com.bumptech.glide.c_2.e(activity).requestDefaultSmsApp(activity, value)
    }
}
