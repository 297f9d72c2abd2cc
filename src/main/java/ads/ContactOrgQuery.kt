/*
 * Callable whose result depends on kind. Kind 0 reads the contact's organization rows from the
 * contacts provider and returns a text or null. Any other kind deletes the row at
 * Provider.threadUri with contactId appended and returns the number of deleted rows. invoke
 * therefore returns Any?.
 */
package ads

import android.content.ContentUris
import android.content.Context
import android.provider.ContactsContract
import app.text.StringUtils
import com.soltetix.messenger.db.Provider

class ContactOrgQuery(
  private val context: Context,
  private val kind: Int,
  private val contactId: Long
) : () -> Any? {

  override fun invoke() =
      when (kind) {
        0 ->
            run {
                  // The query may return null, for example when the provider cannot be reached;
                  // the safe call then skips use and kind 0 returns null.
                  context.contentResolver
                      .query(
                          ContactsContract.Data.CONTENT_URI,
                          arrayOf(
                              ContactsContract.Data.DATA1,
                              ContactsContract.Data.DATA4,
                              ContactsContract.Data.DATA6
                          ),
                          "${ContactsContract.Data.CONTACT_ID}=? AND " +
                              "${ContactsContract.Data.MIMETYPE}=?",
                          arrayOf(
                              contactId.toString(),
                              ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                          ),
                          null
                      )
                }
                ?.use {
                  // Only the first organization row is read, even if the contact has several; use
                  // closes the cursor afterward.
                  if (it.moveToFirst()) {
                    val colData1 = it.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA)
                    val colData4 = it.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4)
                    val colData6 = it.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA6)

                    // Tries, in order, the organization's company (DATA1), title (DATA4) and
                    // office location (DATA6), and returns the first that is non-null and
                    // non-blank. For example, a blank company with title "Engineer" returns
                    // "Engineer"; if all three are blank the result is null.
                    when {
                      colData1 != -1 && !it.isNull(colData1) && !StringUtils.isBlank(it.getString(colData1)) -> it.getString(colData1)
                      colData1 != -1 && !it.isNull(colData4) && !StringUtils.isBlank(it.getString(colData4)) -> it.getString(colData4)
                      colData1 != -1 && !it.isNull(colData6) && !StringUtils.isBlank(it.getString(colData6)) -> it.getString(colData6)
                      else -> null
                    }
                  } else {
                    // No organization row for this contact.
                    null
                  }
                }
        else ->
            context.contentResolver.delete(
                ContentUris.withAppendedId(Provider.threadUri, contactId),
                null,
                null
            )
      }
}
