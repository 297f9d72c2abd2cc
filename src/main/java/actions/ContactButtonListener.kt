package actions

import android.content.Context
import android.content.DialogInterface
import android.view.View
import app.chat.ui.CopyToClipboardAction
import com.soltetix.messenger.utils.ConversationContactCache

/** The contact dialog's copy button: closes the dialog and copies the contact's number. */
class ContactButtonListener(
    @Suppress("UNUSED_PARAMETER") button: View,
    private val dialog: DialogInterface,
    private val context: Context,
    private val contact: ConversationContactCache.Contact,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        CopyToClipboardAction(context, contact.number, kind).invoke()
    }
}
