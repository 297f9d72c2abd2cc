// Stand-in for the device's Contacts provider (content://com.android.contacts), which Robolectric lacks.
package contactsprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.telephony.PhoneNumberUtils

/**
 * The phone's contacts in SQLite: one row per contact and its data rows (name, phones, emails,
 * organization, ... by mimetype, in data1..data15). Answers `contacts[/ID]`, `data[/ID]`,
 * `data/phones`, `data/emails` and `phone_lookup/NUMBER`; the lookup matches numbers as a device
 * does: rows sharing the last 7 digits, then [PhoneNumberUtils.compare], so +15550001111 and
 * 5550001111 find the same contact.
 */
class ContactsProviderStub : ContentProvider() {

    private val db: SQLiteDatabase by lazy {
        object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    override fun onCreate(): Boolean = true

    override fun getType(uri: Uri): String? = null

    /** Saves a contact named [name] with mobile [numbers], as the user does in the contacts app; returns its id. */
    fun add(name: String, vararg numbers: String): Long {
        val id = db.insert("contacts", null, ContentValues().apply { put("display_name", name) })
        addData(id, StructuredName.CONTENT_ITEM_TYPE, name)
        for (number in numbers) {
            addData(id, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE.toString(), null, PhoneNumberUtils.normalizeNumber(number))
        }
        context!!.contentResolver.notifyChange(ContactsContract.AUTHORITY_URI, null)
        return id
    }

    /** Adds a data row ([mimetype], then data1, data2, ...) to contact [contactId]. */
    private fun addData(contactId: Long, mimetype: String, vararg data: String?) {
        db.insert("data", null, ContentValues().apply {
            put("contact_id", contactId)
            put("mimetype", mimetype)
            data.forEachIndexed { i, value -> put("data${i + 1}", value) }
            if (mimetype == Phone.CONTENT_ITEM_TYPE) put("min_match", minMatch(data[0].orEmpty()))
        })
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val s = uri.pathSegments
        val second = s.getOrNull(1)
        val (table, where, args) = when (s.getOrNull(0)) {
            "contacts" -> Triple("view_contacts", second?.let { "_id=?" }, listOfNotNull(second))
            "data" -> when (second) {
                null -> Triple("view_data", null, emptyList())
                "phones" -> Triple("view_data", "mimetype=?", listOf(Phone.CONTENT_ITEM_TYPE))
                "emails" -> Triple("view_data", "mimetype=?", listOf(Email.CONTENT_ITEM_TYPE))
                else -> Triple("view_data", "_id=?", listOf(second))
            }
            "phone_lookup" -> {
                val ids = matchingPhones(second.orEmpty())
                Triple("view_phone_lookup", "data_id IN (${ids.joinToString(",") { "?" }})", ids)
            }
            else -> return null
        }
        val builder = SQLiteQueryBuilder()
        builder.tables = table
        val all = listOfNotNull(where, selection?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }
        return builder.query(db, projection, all, (args + selectionArgs.orEmpty()).toTypedArray(), null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, ContactsContract.AUTHORITY_URI) }
    }

    /** The ids of the phone rows whose number is the same as [number]. */
    private fun matchingPhones(number: String): List<String> =
        db.rawQuery("SELECT _id, data1 FROM data WHERE min_match=?", arrayOf(minMatch(number))).use {
            generateSequence { if (it.moveToNext()) it.getString(0) to it.getString(1) else null }
                .filter { (_, stored) -> PhoneNumberUtils.compare(stored, number) }.map { it.first }.toList()
        }

    private fun minMatch(number: String) = PhoneNumberUtils.normalizeNumber(number).filter { it.isDigit() }.takeLast(7)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    private companion object {
        const val PHONE = "'vnd.android.cursor.item/phone_v2'"

        val SCHEMA = listOf(
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_uri TEXT, " +
                "photo_thumb_uri TEXT, starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, " +
                "is_primary INTEGER DEFAULT 0, ${(1..15).joinToString { "data$it TEXT" }}, min_match TEXT)",
            "CREATE VIEW view_contacts AS SELECT _id, display_name, display_name AS display_name_alt, display_name AS sort_key, " +
                "photo_uri, photo_thumb_uri, starred, times_contacted, _id AS lookup, " +
                "EXISTS (SELECT 1 FROM data WHERE data.contact_id=contacts._id AND mimetype=$PHONE) AS has_phone_number FROM contacts",
            "CREATE VIEW view_data AS SELECT d._id, d.contact_id, d.contact_id AS raw_contact_id, d.mimetype, d.is_primary, " +
                "${(1..15).joinToString { "d.data$it" }}, c.display_name, c.sort_key, c.photo_uri, " +
                "c.photo_thumb_uri, c.lookup, c.starred, c.has_phone_number FROM data d JOIN view_contacts c ON c._id=d.contact_id",
            "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, display_name, photo_uri, " +
                "photo_thumb_uri, lookup, starred, has_phone_number, data1 AS number, data2 AS type, data3 AS label, " +
                "data4 AS normalized_number FROM view_data WHERE mimetype=$PHONE",
        )
    }
}
