/*
 * Closes the contact dialog and opens the system contact editor for contactId, starting it through
 * the activity's ad-aware launcher.
 */
package app.chat.ui

import alertdialog.ContactDialog
import android.content.ContentUris
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import app.notify.BaseActivity

class EditContactClickListener(private val dialog: ContactDialog,
                               private val activity: BaseActivity,
                               val contactId: Long) : View.OnClickListener {
  override fun onClick(v: View) {
    dialog.dismiss()
    // The edit URI is the Contacts content URI with contactId appended.
    val intent = Intent(Intent.ACTION_EDIT).setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))
    activity.startActivityWithAd(intent, null)
  }
}
