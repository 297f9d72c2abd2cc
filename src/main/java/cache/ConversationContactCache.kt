package cache

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Telephony
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import java.util.concurrent.ConcurrentHashMap

/** The contact (number, name, photo) of each conversation thread, looked up once and kept. */
class ConversationContactCache(private val context: Context) {
    private val contacts = ConcurrentHashMap<Long, Contact>()
    var lastReload = 0L

    fun getContact(threadId: Long): Contact? = contacts[threadId] ?: lookUp(threadId)?.also { contacts[threadId] = it }

    /** Fills the cache from a cursor of conversations (a thread_id column). */
    fun loadConversations(cursor: Cursor) {
        val column = cursor.getColumnIndex("thread_id")
        if (column == -1) return
        while (cursor.moveToNext()) {
            getContact(cursor.getLong(column))
        }
    }

    /** Drops the cached contacts and looks up every conversation's again. */
    fun reload(context: Context) {
        lastReload = System.currentTimeMillis()
        // Kept in the app's preferences (AppPreferences.lastReload) as well.
        context.getSharedPreferences("", 0).edit().putLong("lastReload", lastReload).apply()
        contacts.clear()
        context.contentResolver.query(Telephony.Sms.Conversations.CONTENT_URI, null, null, null, null)?.use { loadConversations(it) }
    }

    private fun lookUp(threadId: Long): Contact? {
        val number = context.contentResolver.query(
            Telephony.Sms.CONTENT_URI, arrayOf("address"), "thread_id=?", arrayOf(threadId.toString()), "date DESC"
        )?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return null
        return lookUp(number)
    }

    /** The phone's contact with [number] (a Telegram-only thread has no SMS to find it by), else the number as its name. */
    fun lookUp(number: String): Contact {
        val contact = Contact(number, number)
        try {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            context.contentResolver.query(
                uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI), null, null, null
            )?.use {
                if (it.moveToFirst()) {
                    contact.name = it.getString(0) ?: number
                    contact.photoUri = it.getString(1)
                }
            }
        } catch (e: Exception) {
        }
        return contact
    }
}
