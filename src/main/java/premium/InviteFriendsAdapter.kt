/*
 * Binds rows of a contacts cursor into ContactViewHolder items for InviteFriendsActivity. Each
 * row's state comes from the activity's contactIds and selectedContacts collections. Each row's
 * action button is wired to a ClickActionListener with code 1 that also receives the holder.
 */
package premium

import android.database.Cursor
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.ViewGroup

import ads.BaseCursorAdapter
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import com.soltetix.messenger.R
import com.soltetix.messenger.premium.InviteFriendsActivity
import evberen.ClickActionListener

class InviteFriendsAdapter(val activity: InviteFriendsActivity) : BaseCursorAdapter(activity) {

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor) {
        val holder = viewHolder as ContactViewHolder
        // The cursor must include the phone _ID column, because that id is the key looked up in
        // both activity collections.
        val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
        holder.bind(
            cursor,
            contactId in activity.contactIds,
            activity.selectedContacts.contains(contactId)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.listitem_contact, parent, false)
        val holder = ContactViewHolder(view, true)
        holder.actionButton?.setOnClickListener(ClickActionListener(1, activity, holder))
        return holder
    }
}
