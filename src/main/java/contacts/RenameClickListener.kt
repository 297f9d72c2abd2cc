package contacts

import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.ContactsContract
import android.view.View

/** The contact dialog's rename button: closes the dialog and opens the address book entry for editing. */
class RenameClickListener(private val dialog: DialogInterface, private val context: Context, private val contactId: Long) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        try {
            context.startActivity(Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)))
        } catch (e: Exception) {
        }
    }
}
