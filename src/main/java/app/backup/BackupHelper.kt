package app.backup

import android.content.ContentValues
import android.content.Context
import android.util.JsonReader
import android.util.JsonWriter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.FileContent
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.soltetix.messenger.db.Provider
import java.io.FileWriter

/**
 * Backs the app's SMS and MMS messages up to the signed-in account's Drive app folder as one JSON
 * file ("countN" totals, then an array of messages under each transport type N), and restores them.
 */
class BackupHelper(context: Context) {
    val appContext: Context = context.applicationContext

    var account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(appContext)
        ?.takeIf { it.grantedScopes.contains(Scope(SCOPE)) }

    val drive: Drive? get() = account?.let {
        val credential = GoogleAccountCredential.usingOAuth2(appContext, listOf(SCOPE))
        credential.setSelectedAccount(it.account)
        Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential).setApplicationName("ExampleApp").build()
    }

    /** Transport types kept in the system store: 0 SMS, 1 MMS. */
    val transportTypes: IntArray = intArrayOf(0, 1)

    /** Progress weight of one message of a transport type (an MMS carries more than an SMS). */
    fun transportWeight(type: Int): Int = if (type == 1) 5 else 1

    /** Reads one message object and inserts it; [buffer] is reused between messages. */
    fun restoreMessage(reader: JsonReader, buffer: MutableMap<String, Any?>) {
        buffer.clear()
        while (reader.hasNext()) {
            val name = reader.nextName()
            buffer[name] = when (reader.peek()) {
                android.util.JsonToken.NUMBER -> reader.nextLong()
                android.util.JsonToken.NULL -> reader.nextNull().let { null }
                else -> reader.nextString()
            }
        }
        val values = ContentValues()
        for ((k, v) in buffer) {
            when (v) {
                null -> values.putNull(k)
                is Long -> values.put(k, v)
                else -> values.put(k, v.toString())
            }
        }
        appContext.contentResolver.insert(Provider.messageUri, values)
    }

    /** Writes and uploads the backup, reporting percent progress; returns the uploaded file, or null on failure. */
    fun backup(progress: (Int) -> Unit): File? {
        val drive = drive ?: return null
        val local = java.io.File(appContext.cacheDir, "smsbackup.json")
        try {
            val types = transportTypes.joinToString(",")
            appContext.contentResolver.query(Provider.messageUri, null, "transport_type IN ($types)", null, "date")?.use { c ->
                val typeColumn = c.getColumnIndexOrThrow("transport_type")
                val counts = IntArray(transportTypes.size)
                while (c.moveToNext()) counts[transportTypes.indexOf(c.getInt(typeColumn))]++
                val total = transportTypes.indices.sumOf { counts[it] * transportWeight(transportTypes[it]) }.coerceAtLeast(1)
                var done = 0
                JsonWriter(FileWriter(local)).use { w ->
                    w.beginObject()
                    for (i in transportTypes.indices) w.name("count${transportTypes[i]}").value(counts[i].toLong())
                    for (type in transportTypes) {
                        w.name(type.toString()).beginArray()
                        c.moveToPosition(-1)
                        while (c.moveToNext()) {
                            if (c.getInt(typeColumn) != type) continue
                            w.beginObject()
                            for (col in c.columnNames) {
                                if (col == "_id" || col == "system_id") continue
                                val index = c.getColumnIndex(col)
                                when (c.getType(index)) {
                                    android.database.Cursor.FIELD_TYPE_NULL -> w.name(col).nullValue()
                                    android.database.Cursor.FIELD_TYPE_INTEGER -> w.name(col).value(c.getLong(index))
                                    else -> w.name(col).value(c.getString(index))
                                }
                            }
                            w.endObject()
                            done += transportWeight(type)
                            progress(done * 75 / total)
                        }
                        w.endArray()
                    }
                    w.endObject()
                }
            } ?: return null
            val old = drive.files().list().setSpaces("appDataFolder").setQ("name='smsbackup.json'").setFields("files(id)").execute().files
            val meta = File().setName("smsbackup.json").setParents(listOf("appDataFolder"))
                .setAppProperties(mapOf("dateTime" to System.currentTimeMillis().toString()))
            val uploaded = drive.files().create(meta, FileContent("application/json", local))
                .setFields("id,name,md5Checksum,size,appProperties").execute()
            old?.forEach { drive.files().delete(it.id).execute() }
            progress(100)
            return uploaded
        } catch (e: Exception) {
            android.util.Log.e("BackupHelper.backup", "Backup failed", e)
            return null
        } finally {
            local.delete()
        }
    }

    companion object {
        const val SCOPE = "https://www.googleapis.com/auth/drive.appdata"
    }
}
