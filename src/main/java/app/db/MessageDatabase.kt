/*
 * Opens launcher.db in the app's private storage. When the stored version is below 4, it brings
 * the message table up to schema version 4 in one transaction, then turns on write-ahead logging.
 * The companion keeps one instance, built from the application context on first request and
 * returned afterwards. Upgrade blocks are cumulative: each runs for any starting version at or
 * below its threshold.
 */
package app.db

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import com.bumptech.glide.c_2
import app.helpers.AppUtils
import app.notify.AppPreferences

class MessageDatabase(val context: Context) {
    companion object {
        var instance: MessageDatabase? = null
        val cache = AppUtils(6)

        fun getInstance(context: Context): MessageDatabase =
            instance ?: MessageDatabase(context.applicationContext).also { instance = it }
    }

    val database: SQLiteDatabase = context.openOrCreateDatabase("launcher.db", 0, null)

    init {
        val version: Int = database.version

        // setVersion runs only after every statement succeeds. An exception skips
        // setTransactionSuccessful, so the changes roll back and the next construction tries
        // again.
        if (version < 4) {
            database.beginTransaction()

            try {
                upgradeSchema(database)
                database.setVersion(4)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

        // Comes after endTransaction, because Android rejects enabling write-ahead logging while a
        // transaction is open.
        database.enableWriteAheadLogging()
    }

    fun upgradeSchema(db: SQLiteDatabase) {

        // db.version keeps its old value through all the blocks, since setVersion runs only after
        // this returns. So version 0 runs all four blocks and version 2 runs only the last two.
        if (db.version == 0) {
            db.execSQL("CREATE TABLE ".toString() + "message" + " (_id INTEGER PRIMARY KEY, date INTEGER, thread_id INTEGER, body TEXT, address TEXT)")
            db.execSQL("CREATE INDEX message_thread_id_date ON message (thread_id, date)")
            db.execSQL("CREATE INDEX message_date_address ON message (date, address)")
        }
        if (db.version <= 1) {
            db.execSQL("ALTER TABLE message ADD type INTEGER DEFAULT 2")
            db.execSQL("ALTER TABLE message ADD status INTEGER DEFAULT 0")
            db.execSQL("ALTER TABLE message ADD transport_type INTEGER DEFAULT 0")
            db.execSQL("ALTER TABLE message ADD creator TEXT")
            // Copies address into creator before nulling address; swapping these two statements
            // would lose every stored address.
            db.execSQL("UPDATE message SET creator=address")
            db.execSQL("UPDATE message SET address=NULL")
            db.execSQL("ALTER TABLE message ADD read INTEGER DEFAULT 1")
            db.execSQL("ALTER TABLE message ADD system_id INTEGER DEFAULT 0")
            db.execSQL("DROP INDEX message_date_address")
            db.execSQL("CREATE INDEX message_transport_type_date_creator ON message (transport_type, date, creator)")
            db.execSQL("CREATE INDEX message_read ON message (read)")
            db.execSQL("CREATE INDEX message_thread_id_read ON message (thread_id, read)")
            db.execSQL("CREATE INDEX message_transport_type_system_id ON message (transport_type, system_id)")
        }
        if (db.version <= 2) {
            db.execSQL("ALTER TABLE message ADD favourite INTEGER NOT NULL DEFAULT 0")
            db.execSQL("CREATE INDEX message_thread_id_favourite ON message (thread_id, favourite)")
        }
        if (db.version <= 3) {
            // All existing rows are deleted before sub_id and mms_type are added, so an upgraded
            // table starts empty.
            db.execSQL("DELETE FROM message")
            db.execSQL("ALTER TABLE message ADD sub_id INTEGER NOT NULL DEFAULT -1")
            db.execSQL("ALTER TABLE message ADD mms_type TEXT")

            c_2.n("Database.onUpdate", "Clearing contact cache reload timestamp")
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("", 0)
            AppPreferences(context, sharedPreferences)
            sharedPreferences.edit().putLong("conversationContactCacheReloaded181031", 0L).apply()
        }
    }
}
