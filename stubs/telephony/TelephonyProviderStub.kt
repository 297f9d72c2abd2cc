// Stand-in for the device's Telephony provider (content://sms, content://mms, content://mms-sms), which Robolectric lacks.
package telephony

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.Telephony
import java.io.File

/**
 * The system's SMS/MMS store in SQLite: sms, pdu (MMS), part, addr, threads, canonical_addresses
 * and pending_msgs tables. Threads are created on the first message to an address and their
 * snippet, date, read state and message count follow every message write.
 */
class TelephonyProviderStub : ContentProvider() {

    private class Route(
        val table: String,
        val where: String? = null,
        val args: List<String> = emptyList(),
        val preset: ContentValues = ContentValues(),
    ) {
        fun where(selection: String?): String? =
            listOfNotNull(where, selection?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }

        fun args(selectionArgs: Array<String>?): Array<String> = (args + (selectionArgs ?: emptyArray())).toTypedArray()
    }

    private class Helper(context: Context) : SQLiteOpenHelper(context, "mmssms.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val db: SQLiteDatabase by lazy { Helper(context!!).writableDatabase }

    override fun onCreate(): Boolean = true

    /** A part's own content type, as the device's provider answers; null for other uris. */
    override fun getType(uri: Uri): String? = route(uri)?.takeIf { it.table == "part" && it.where == "_id=?" }
        ?.let { DatabaseUtils.stringForQuery(db, "SELECT ct FROM part WHERE _id=?", it.args.toTypedArray()) }

    private fun route(uri: Uri): Route? {
        val s = uri.pathSegments
        val first = s.getOrNull(0)
        val second = s.getOrNull(1)
        return when (uri.authority) {
            "sms" -> when {
                first == null -> Route("sms")
                first == "conversations" -> Route(SMS_CONVERSATIONS, second?.let { "thread_id=?" }, listOfNotNull(second))
                first.isId() -> Route("sms", "_id=?", listOf(first))
                first in SMS_BOXES -> boxRoute("sms", "type", SMS_BOXES.getValue(first), second)
                else -> null
            }
            "mms" -> when {
                first == null -> Route("pdu")
                first == "part" -> Route("part", second?.let { "_id=?" }, listOfNotNull(second))
                first.isId() && second == "part" -> Route("part", "mid=?", listOf(first), values("mid", first))
                first.isId() && second == "addr" -> Route("addr", "msg_id=?", listOf(first), values("msg_id", first))
                first.isId() -> Route("pdu", "_id=?", listOf(first))
                first in MMS_BOXES -> boxRoute("pdu", "msg_box", MMS_BOXES.getValue(first), second)
                else -> null
            }
            "mms-sms" -> when (first) {
                "conversations" ->
                    if (uri.getBooleanQueryParameter("simple", false)) Route("threads") else Route(CONVERSATIONS)
                "pending" -> {
                    val protocol = uri.getQueryParameter("protocol")?.let { if (it == "mms") "1" else "0" }
                    val message = uri.getQueryParameter("message")
                    Route(
                        "pending_msgs",
                        listOfNotNull(protocol?.let { "proto_type=?" }, message?.let { "msg_id=?" })
                            .joinToString(" AND ").ifEmpty { null },
                        listOfNotNull(protocol, message),
                    )
                }
                else -> null
            }
            else -> null
        }
    }

    private fun boxRoute(table: String, column: String, box: Int, id: String?) =
        Route(table, "$column=?" + (if (id != null) " AND _id=?" else ""), listOfNotNull(box.toString(), id), values(column, box))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        if (uri.authority == "mms-sms" && uri.pathSegments.firstOrNull() == "threadID") {
            val recipients = uri.getQueryParameters("recipient")
            if (recipients.isEmpty()) return null
            return MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf<Any>(threadFor(recipients))) }
        }
        val route = route(uri) ?: return null
        val builder = SQLiteQueryBuilder()
        builder.tables = route.table
        return builder.query(db, projection, route.where(selection), route.args(selectionArgs), null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, uri) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val route = route(uri) ?: return null
        val v = ContentValues(values ?: ContentValues()).apply { putAll(route.preset) }
        when (route.table) {
            "sms" -> {
                if (!v.containsKey("date")) v.put("date", System.currentTimeMillis())
                val address = v.getAsString("address")
                if ((v.getAsLong("thread_id") ?: 0L) == 0L && address != null) v.put("thread_id", threadFor(listOf(address)))
            }
            "pdu" -> if (!v.containsKey("date")) v.put("date", System.currentTimeMillis() / 1000)
            "part", "addr", "pending_msgs" -> {}
            else -> return null
        }
        val id = db.insert(route.table, null, v)
        if (id == -1L) return null
        val result = when (route.table) {
            "sms" -> ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id)
            "pdu" -> ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id)
            "part" -> Uri.parse("content://mms/part/$id")
            else -> ContentUris.withAppendedId(uri, id)
        }
        if (route.table == "part" && v.getAsString("_data") == null && v.getAsString("ct") !in TEXT_TYPES) {
            val file = File(context!!.getDir("parts", Context.MODE_PRIVATE), "PART_$id")
            file.createNewFile()
            db.update("part", values("_data", file.path), "_id=?", arrayOf(id.toString()))
        }
        if (route.table == "pdu" && (v.getAsInteger("m_type") == 130 || v.getAsInteger("msg_box") == 4)) {
            db.insert("pending_msgs", null, ContentValues().apply {
                put("proto_type", 1)
                put("msg_id", id)
                put("msg_type", v.getAsInteger("m_type"))
            })
        }
        v.getAsLong("thread_id")?.let { if (route.table == "sms" || route.table == "pdu") refreshThread(it) }
        notify(uri)
        return result
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val route = route(uri) ?: return 0
        if (values == null || values.size() == 0 || !route.table.isTable()) return 0
        val where = route.where(selection)
        val args = route.args(selectionArgs)
        val threads = threadsOf(route.table, where, args)
        val count = db.update(route.table, values, where, args)
        values.getAsLong("thread_id")?.let { threads.add(it) }
        threads.forEach { refreshThread(it) }
        if (count > 0) notify(uri)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val route = route(uri) ?: return 0
        if (route.table == SMS_CONVERSATIONS) {
            if (route.args.isEmpty()) return 0
            // Deleting a conversation deletes its SMS; any conversation id also drops threads left without messages
            val smsRoute = Route("sms", route.where, route.args)
            val count = delete(Telephony.Sms.CONTENT_URI, smsRoute.where(selection), smsRoute.args(selectionArgs))
            db.execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM sms UNION SELECT thread_id FROM pdu)")
            notify(uri)
            return count
        }
        if (!route.table.isTable()) return 0
        val where = route.where(selection)
        val args = route.args(selectionArgs)
        val threads = threadsOf(route.table, where, args)
        when (route.table) {
            "pdu" -> ids("pdu", "_id", where, args).forEach { mid ->
                val a = arrayOf(mid.toString())
                deleteParts("mid=?", a)
                db.delete("addr", "msg_id=?", a)
                db.delete("pending_msgs", "proto_type=1 AND msg_id=?", a)
            }
            "part" -> deleteParts(where, args)
        }
        val count = db.delete(route.table, where, args)
        threads.forEach { refreshThread(it) }
        if (count > 0) notify(uri)
        return count
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = openFileHelper(uri, mode)

    private fun deleteParts(where: String?, args: Array<String>) {
        db.query("part", arrayOf("_data"), where, args, null, null, null).use {
            while (it.moveToNext()) it.getString(0)?.let { path -> File(path).delete() }
        }
        db.delete("part", where, args)
    }

    private fun ids(table: String, column: String, where: String?, args: Array<String>): MutableSet<Long> {
        val ids = mutableSetOf<Long>()
        db.query(true, table, arrayOf(column), where, args, null, null, null, null).use {
            while (it.moveToNext()) if (!it.isNull(0)) ids.add(it.getLong(0))
        }
        return ids
    }

    private fun threadsOf(table: String, where: String?, args: Array<String>): MutableSet<Long> =
        if (table == "sms" || table == "pdu") ids(table, "thread_id", where, args) else mutableSetOf()

    private fun canonicalId(address: String): Long {
        db.rawQuery("SELECT _id FROM canonical_addresses WHERE address=?", arrayOf(address)).use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        return db.insert("canonical_addresses", null, values("address", address))
    }

    private fun recipientIds(addresses: List<String>): String =
        addresses.map { canonicalId(it) }.distinct().sorted().joinToString(" ")

    private fun threadFor(recipients: List<String>): Long {
        val ids = recipientIds(recipients)
        db.rawQuery("SELECT _id FROM threads WHERE recipient_ids=?", arrayOf(ids)).use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        return db.insert("threads", null, ContentValues().apply {
            put("recipient_ids", ids)
            put("date", System.currentTimeMillis())
            put("type", if (recipients.size > 1) 1 else 0)
        })
    }

    /** Recomputes a thread's row from its messages; a thread left without messages is removed. */
    private fun refreshThread(threadId: Long) {
        val a = arrayOf(threadId.toString())
        if (DatabaseUtils.longForQuery(db, "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id=?1)+(SELECT COUNT(*) FROM pdu WHERE thread_id=?1)", a) == 0L) {
            db.delete("threads", "_id=?", a)
            return
        }
        if (DatabaseUtils.queryNumEntries(db, "threads", "_id=?", a) == 0L) {
            val addresses = mutableListOf<String>()
            db.rawQuery("SELECT address FROM sms WHERE thread_id=? AND address IS NOT NULL ORDER BY date DESC LIMIT 1", a).use {
                if (it.moveToFirst()) addresses.add(it.getString(0))
            }
            db.insert("threads", null, ContentValues().apply {
                put("_id", threadId)
                put("recipient_ids", recipientIds(addresses))
            })
        }
        db.execSQL(UPDATE_THREAD, a)
    }

    private fun notify(uri: Uri) {
        val resolver = context!!.contentResolver
        resolver.notifyChange(uri, null)
        resolver.notifyChange(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI, null)
    }

    private fun String.isId() = isNotEmpty() && all { it.isDigit() }

    private fun String.isTable() = this in TABLES

    private companion object {
        val SMS_BOXES = mapOf("inbox" to 1, "sent" to 2, "draft" to 3, "outbox" to 4, "failed" to 5, "queued" to 6)
        val MMS_BOXES = mapOf("inbox" to 1, "sent" to 2, "drafts" to 3, "outbox" to 4)
        val TEXT_TYPES = setOf("text/plain", "application/smil")
        val TABLES = setOf("sms", "pdu", "part", "addr", "pending_msgs")

        const val SMS_CONVERSATIONS = "(SELECT thread_id, body AS snippet, address, MAX(date) AS date, COUNT(*) AS msg_count " +
            "FROM sms GROUP BY thread_id)"
        const val CONVERSATIONS = "(SELECT _id, _id AS thread_id, date, date AS normalized_date, message_count, recipient_ids, " +
            "snippet, snippet_cs, read, type, error, has_attachment FROM threads WHERE message_count>0)"

        const val UPDATE_THREAD = "UPDATE threads SET " +
            "message_count=(SELECT COUNT(*) FROM sms WHERE thread_id=?1)+(SELECT COUNT(*) FROM pdu WHERE thread_id=?1), " +
            "read=CASE WHEN EXISTS (SELECT 1 FROM sms WHERE thread_id=?1 AND read=0) " +
            "OR EXISTS (SELECT 1 FROM pdu WHERE thread_id=?1 AND read=0) THEN 0 ELSE 1 END, " +
            "date=(SELECT MAX(d) FROM (SELECT date AS d FROM sms WHERE thread_id=?1 UNION ALL SELECT date*1000 FROM pdu WHERE thread_id=?1)), " +
            "snippet=(SELECT s FROM (SELECT date AS d, body AS s FROM sms WHERE thread_id=?1 " +
            "UNION ALL SELECT date*1000, sub FROM pdu WHERE thread_id=?1) ORDER BY d DESC LIMIT 1) " +
            "WHERE _id=?1"

        val SCHEMA = listOf(
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, " +
                "date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, " +
                "type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, " +
                "sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, " +
                "msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, " +
                "m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, " +
                "st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, " +
                "resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, " +
                "seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT, " +
                "chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT, " +
                "type INTEGER, charset INTEGER)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0, " +
                "recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0, " +
                "type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, proto_type INTEGER, msg_id INTEGER, msg_type INTEGER, " +
                "err_type INTEGER DEFAULT 0, err_code INTEGER DEFAULT 0, retry_index INTEGER DEFAULT 0, due_time INTEGER DEFAULT 0, " +
                "pending_sub_id INTEGER DEFAULT -1, last_try INTEGER DEFAULT 0)",
        )

        fun values(key: String, value: Any): ContentValues = ContentValues().apply {
            when (value) {
                is Int -> put(key, value)
                else -> put(key, value.toString())
            }
        }
    }
}
