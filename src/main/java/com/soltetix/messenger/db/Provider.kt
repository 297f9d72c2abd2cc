/*
 * Serves the app's own message table through a content provider, with a fixed URI matcher routing
 * each request to thread lists, unread counts, thread-id lookup, or per-thread, single, all and
 * favourite message queries. Deletes, inserts and updates change the local database and, depending
 * on a message's type, also the system SMS or MMS provider, attachment files in the app's files
 * directory, or the Telegram client. Local inserts, updates and deletes go through retry helpers
 * that wait out a locked database. Changes are announced with notifyChange on threadsUri,
 * per-thread, unread and favourite URIs so observers reload. onCreate must run before any other
 * call because it sets db.
 */
package com.soltetix.messenger.db

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabaseLockedException
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Telephony
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import common.ChatUpdateDefaults
import app.helpers.AppUtils
import java.io.File
import java.util.ArrayList
import observer.ConversationObserver
import org.drinkless.td.libcore.telegram.TdApi
import app.db.DeleteMessagesCallback
import app.db.DeleteThreadMessagesCallback
import app.db.Message2 as Message
import app.db.MessageDatabase
import sync.SyncScheduler
import app.text.StringUtils

/**
 * Match codes used below are 1 threads, 2 unread counts, 3 thread id by address, 4 one thread, 6
 * one message, 7 all messages, 8 one thread's favourites, 9 all favourites, 10 restore. No code 5
 * is registered.
 */
class Provider : ContentProvider() {

  companion object {
    val messageUri: Uri = Uri.parse("content://com.messenger.secure.sms.provider/message")
    /**
     * The three thread URIs are built by appending a segment to messageUri, so threadUri plus an
     * id gives message/thread/<id>, which matches code 4.
     */
    val threadsUri: Uri = Uri.withAppendedPath(messageUri, "threads")
    val threadIdUri: Uri = Uri.withAppendedPath(messageUri, "threadId")
    val threadUri: Uri = Uri.withAppendedPath(messageUri, "thread")

    private val uriMatcher = object : UriMatcher(UriMatcher.NO_MATCH) {
      init {
        addURI("com.messenger.secure.sms.provider", "message/threads", 1)
        addURI("com.messenger.secure.sms.provider", "message/threads/unread", 2)
        addURI("com.messenger.secure.sms.provider", "message/threadId/*", 3)
        addURI("com.messenger.secure.sms.provider", "message/thread/#", 4)
        addURI("com.messenger.secure.sms.provider", "message/#", 6)
        addURI("com.messenger.secure.sms.provider", "message", 7)
        // Code 8 sits under the same prefix as code 4; because "#" only matches digits,
        // message/thread/favourites falls to code 9 and not to code 4.
        addURI("com.messenger.secure.sms.provider", "message/thread/#/favourites", 8)
        addURI("com.messenger.secure.sms.provider", "message/thread/favourites", 9)
        addURI("com.messenger.secure.sms.provider", "message/restore", 10)
      }
    }

    /**
     * Builds a WHERE fragment that drops rows with thread_id 0 and keeps transport types 0, 3 and
     * 1, adding type 4 only when the app_id string resource is non-empty. The table name is a
     * parameter because the thread-list query needs it for two aliases, e.g. "m2" gives
     * "(m2.thread_id<>0 AND (m2.transport_type=0 OR ...))".
     */
    fun buildTransportSelection(table: String): String {
      val context = ChatUpdateDefaults.appContext
      val hasTelegram = context.getString(R.string.app_id).length > 0
      return "($table.thread_id<>0 AND " +
        "($table.transport_type=0 OR $table.transport_type=3 OR $table.transport_type=1${if (hasTelegram) " OR $table.transport_type=4" else ""}))"
    }
  }

  /**
   * Set in onCreate; being lateinit, any access before that throws.
   */
  lateinit var db: MessageDatabase

  /**
   * Cache for the SMS subscription-column probe in insert: null until the first probe, then true
   * or false for the provider's lifetime.
   */
  private var hasSubIdColumn: Boolean? = null

  /**
   * Returns false only when no context is available. A failure to register the conversation
   * observer is swallowed, so the provider still starts.
   */
  override fun onCreate(): Boolean {
    val context = context ?: return false

    db = MessageDatabase.getInstance(context)

    try {
      context.contentResolver.registerContentObserver(
        AppUtils.conversationsUri(), false, ConversationObserver(context, Handler(Looper.getMainLooper())))
    } catch (e: Exception) {}

    return true
  }

  /**
   * Codes 3 and 6 report a single-item type; every other code, including an unmatched URI, reports
   * the directory type.
   */
  override fun getType(uri: Uri): String? {
    return when (uriMatcher.match(uri)) {
      3, 6 -> "vnd.android.cursor.item/vnd.com.messenger.secure.sms.provider.message"
      else -> "vnd.android.cursor.dir/vnd.com.messenger.secure.sms.provider.message"
    }
  }

  /**
   * Each branch returns a cursor or null; any exception thrown inside is caught at the end and
   * turned into null.
   */
  override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
    val context = context ?: return null

    try {
      return when (uriMatcher.match(uri)) {
        // Anti-join: an m1 row is kept only when no m2 row in the same thread passing the
        // transport filter has a later date, so each thread yields its newest message. Two
        // messages sharing the newest date both appear. The caller's selection is prefixed with
        // "m1.", so it must begin with a column name, e.g. "read=0" becomes "AND m1.read=0".
        1 -> {
          // Latest message of each thread
          val cursor = db.database.rawQuery(
            "SELECT m1.* FROM message m1 LEFT JOIN message m2 " +
              "ON m1.thread_id=m2.thread_id AND m1.date<m2.date " +
              "AND ${buildTransportSelection("m2")} " +
              "WHERE m2._id IS NULL AND ${buildTransportSelection("m1")}" +
              "${if (selection != null) " AND m1.$selection" else ""} ORDER BY m1.date DESC",
            selectionArgs)
          // Registering the request URI lets a notifyChange on threadsUri reach this cursor.
          cursor?.setNotificationUri(context.contentResolver, uri)
          cursor
        }
        // Groups by thread_id and address, so a thread holding several addresses yields several
        // rows. The caller's selection, arguments and sort order are ignored here.
        2 -> {
          // Unread counts per thread
          val cursor = db.database.query("message", arrayOf("thread_id, address, COUNT(_id) AS _count"),
            "read=0 AND ${buildTransportSelection("message")}", null, "thread_id, address",
            null, null)
          cursor?.setNotificationUri(context.contentResolver, uri)
          cursor
        }
        // Resolves an address to a thread id, reusing one already stored, otherwise allocating
        // one, and returns a one-column "_id" cursor.
        3 -> {
          val matrixCursor = MatrixCursor(arrayOf("_id"))
          val address = uri.lastPathSegment ?: return null
          var threadId = 0L

          // Query for an existing message, so the same threadId is used
          val parsedAddress = StringUtils.parseAddressPair(address)
          // When the address parses as a pair, its first part is matched as a prefix with LIKE;
          // otherwise the address must match exactly. The newest matching row wins through "date
          // DESC" with limit 1.
          val cursor = db.database.query("message", arrayOf("thread_id"), "address${if (parsedAddress != null) " LIKE ?" else "=?"}",
            arrayOf(if (parsedAddress != null) parsedAddress.first + "%" else address), null, null, "date DESC", "1")
          cursor.use {
            if (it.moveToNext()) {
              threadId = it.getLong(0)
            }
          }

          // Parsed addresses with no stored thread get an id from a local range starting at 65536
          // instead of from the system.
          if (threadId == 0L && parsedAddress != null) {
            // Allocate a thread ID at or above 65536
            db.database.query("message", arrayOf("MAX(thread_id)"),
              "thread_id>=65536", null, null, null, null).use {
              // MAX over no rows still returns one row holding NULL, which getLong reads as 0, so
              // the first id is 0+1 coerced up to 65536; with a current maximum of 65540 the
              // result is 65541.
              threadId = (if (it.moveToNext()) it.getLong(0) + 1 else 0L).coerceAtLeast(65536L)
              c_2.n("Provider.query", "Using highest thread ID $threadId")
            }
          } else if (threadId == 0L) {
            // On API 23 and later the platform creates or finds the system thread; older releases
            // query the mms-sms threadID URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              threadId = Telephony.Threads.getOrCreateThreadId(context, address)
            } else {
              // Allocate a ThreadID from the SMS provider
              val uri = Uri.parse("content://mms-sms/threadID")
                .buildUpon().appendQueryParameter("recipient", address).build()

              context.contentResolver.query(uri, arrayOf("_id"), null, null, null).use {
                if (it != null && it.moveToNext()) {
                  threadId = it.getLong(0)
                } else {
                  c_2.n("Provider.query", "Unable to get or allocate thread ID")
                }
              }
            }
          }

          // Last resort for an id still 0: the thread of this address's oldest system SMS, with
          // the limit carried inside the sort-order string.
          if (threadId == 0L) {
            // Fall back to the thread ID of an existing SMS from this address
            context.contentResolver.query(Telephony.Sms.CONTENT_URI, arrayOf(Telephony.Sms.THREAD_ID),
              "address=?", arrayOf(address), "date LIMIT 1")?.let { smsCursor ->
              val smsThreadId = smsCursor.use { if (it.moveToNext()) it.getLong(0) else null }
              if (smsThreadId != null) {
                threadId = smsThreadId
              }
            }
          }

          // A row is added only for a non-zero id, so failure yields an empty cursor rather than
          // null.
          if (threadId != 0L) {
            matrixCursor.newRow()
              .add(threadId)
          }

          matrixCursor
        }
        // For code 4 the thread id is the last path segment; for code 8 it is the one before
        // "favourites", e.g. message/thread/42/favourites has four segments, so index 2 gives
        // "42". Without a caller sort order rows come oldest first by date.
        4, 8 -> {
          val segments = uri.pathSegments
          val segment = segments[segments.size - (if (uriMatcher.match(uri) == 8) 2 else 1)]
          // Messages in conversation
          val cursor = db.database.query("message", projection,
            "thread_id=$segment AND ${if (uriMatcher.match(uri) == 8) "favourite=1 AND " else ""}${buildTransportSelection("message")}${
              if (selection != null) " AND ($selection)" else ""
            }", selectionArgs, null, null, sortOrder ?: "date")
          cursor?.setNotificationUri(context.contentResolver, uri)
          cursor
        }
        // Unlike the thread and favourite queries, the single-message and all-message branches set
        // no notification URI on their cursors.
        6 -> {
          // Message by ID
          val id = uri.lastPathSegment
          return db.database.query("message", projection, "_id=$id AND ${
            buildTransportSelection("message")
          }${if (selection != null) " AND ($selection)" else ""}", selectionArgs,
            null, null, sortOrder)
        }
        7 -> {
          // All messages
          return db.database.query("message", projection, buildTransportSelection("message") +
            (if (selection != null) " AND ($selection)" else ""), selectionArgs, null, null, sortOrder)
        }
        9 -> {
          // Favourite messages
          val cursor = db.database.query("message", projection, "favourite=1 AND ${buildTransportSelection("message")}" +
            (if (selection != null) " AND ($selection)" else ""), selectionArgs, null, null, sortOrder ?: "date")
          cursor?.setNotificationUri(context.contentResolver, uri)
          cursor
        }
        else -> null
      }
    } catch (e: Exception) {
      c_2.o("Provider.query", e)
      return null
    }
  }

  /**
   * Reads the whole row for a local _id and wraps it in a Message, or returns null when no row
   * exists; the cursor is closed by use.
   */
  private fun getMessage(id: Long): Message? {
    return db.database.query("message", null, "_id=?", arrayOf(id.toString()), null, null, null)
      .use {
        if (it.moveToNext()) Message(it) else null
      }
  }

  /**
   * Tries up to five times, retrying only on a locked database after a random pause of 0 to 49 ms;
   * other exceptions reach the caller. Five locked attempts return 0, the same as deleting
   * nothing.
   */
  private fun deleteWithRetry(selection: String?, selectionArgs: Array<String>?): Int {
    for (i in 0 until 5) {
      try {
        return db.database.delete("message", selection, selectionArgs)
      } catch (e: SQLiteDatabaseLockedException) {
        c_2.o("Provider.safeDelete", e)
        Thread.sleep((Math.random() * 50).toLong())
      }
    }

    return 0
  }

  /**
   * deleteInTransport defaults to true and deleteForEveryone to false; toBoolean gives true only
   * for "true" in any letter case, so any other value reads as false.
   */
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
    val context = context ?: return 0
    val shouldDeleteInTransport = (uri.getQueryParameter("deleteInTransport") ?: "true").toBoolean()
    val shouldDeleteForEveryone = (uri.getQueryParameter("deleteForEveryone") ?: "false").toBoolean()

    // Fields are copied out before the local row is deleted, because the finally block still needs
    // the thread id and favourite flag for notifications.
    if (uriMatcher.match(uri) == 6) {
      val message = getMessage(uri.lastPathSegment?.toLong() ?: 0L) ?: return 0
      val isFavourite = message.favourite
      val threadId = message.threadId
      val type = message.type
      val messageId = message.messageId
      val systemId = message.systemId

      // Type 0 removes the mirrored system SMS row by its system id.
      if (type == 0) {
        context.contentResolver.delete(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, systemId),
          null, null)
      } else if (type == 1) {
        // For type 1 the MMS parts are deleted by their mid before the MMS row itself.
        context.contentResolver.delete(Uri.parse("content://mms/part"), "mid=$systemId", null)
        context.contentResolver.delete(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, systemId),
          null, null)
      } else if (type == 3) {
        // Type 3 has no system row; only its attachment file is removed, and only when the message
        // carries a MIME type.
        if (message.hasMimeType()) {
          File(context.filesDir, StringUtils.mmsFileName(messageId)).let { mmsFile ->
            if (mmsFile.exists()) {
              mmsFile.delete()
            }
          }
        }
      } else if (type == 4) {
        // Remote deletion runs only when requested and the message has a system id; it is
        // asynchronous, with the callback acting once the user lookup by phone finishes.
        if (shouldDeleteInTransport && systemId != 0L) {
          val telegramClient = c_2.e(context).telegram
          if (telegramClient.isConfigured) {
            message.address?.let { telegramAddress ->
              telegramClient.findUserIdByPhone(telegramAddress, telegramAddress, DeleteThreadMessagesCallback(telegramClient, message, shouldDeleteForEveryone))
            }
          }
        }

        if (message.hasMimeType()) {
          // Telegram attachments use a file name built from "telegram", the message id and ".mms".
          File(context.filesDir, "telegram$messageId.mms").let { mmsFile ->
            if (mmsFile.exists()) {
              mmsFile.delete()
            }
          }
        }
      }

      try {
        // The notifications in finally fire even when the delete throws.
        return deleteWithRetry("_id=${messageId}", null)
      } finally {
        context.contentResolver.notifyChange(threadsUri, null)
        context.contentResolver.notifyChange(ContentUris.withAppendedId(threadUri, threadId), null)

        if (isFavourite) {
          // Favourite deletions notify the favourites URI built with id 0.
          context.contentResolver.notifyChange(AppUtils.favouritesUri(0L), null)
        }
      }
    } else if (uriMatcher.match(uri) == 4) {
      // Delete MMS from the system provider
      db.database.query("message", arrayOf("system_id"),
        "thread_id=${uri.lastPathSegment} AND transport_type=1",
        null, null, null, null)?.use {
        // Each MMS row of the thread has its parts and then its system MMS row removed.
        while (it.moveToNext()) {
          val message = Message(it)
          val systemId = message.systemId
          context.contentResolver.delete(Uri.parse("content://mms/part"), "mid=$systemId", null)
          context.contentResolver.delete(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, systemId),
            null, null)
        }
      }

      // Delete SMS from system provider
      try {
        // Errors from the system SMS delete are logged and ignored so the local cleanup below
        // still runs.
        context.contentResolver.delete(Telephony.Sms.CONTENT_URI, "thread_id=${uri.lastPathSegment}", null)
      } catch (e: Exception) {
        c_2.o("Provider.delete", e)
      }

      // Delete attachment files of internal MMS messages
      db.database.query("message", arrayOf("_id"),
        "thread_id=${uri.lastPathSegment} AND transport_type=3 AND mms_type IS NOT NULL",
        null, null, null, null)?.use {
        // Internal MMS rows with an MMS type set lose their attachment files before the rows
        // themselves are deleted.
        while (it.moveToNext()) {
          val message = Message(it)
          val mmsId = message.messageId
          File(context.filesDir, StringUtils.mmsFileName(mmsId)).let { mmsFile ->
            if (mmsFile.exists()) {
              mmsFile.delete()
            }
          }
        }
      }

      // Telegram system ids are gathered so the remote delete below goes out as one request; the
      // address is taken from the first row only.
      val telegramMessageIds = ArrayList<Long>()
      var telegramAddress: String? = null

      // Collect Telegram messages and delete their attachment files
      db.database.query("message", arrayOf("_id", "system_id", Telephony.Sms.ADDRESS),
        "thread_id=${uri.lastPathSegment} AND transport_type=4",
        null, null, null, null)?.use {
        while (it.moveToNext()) {
          val message = Message(it)
          if (telegramAddress == null) {
            telegramAddress = message.address
          }

          telegramMessageIds.add(message.systemId)

          File(context.filesDir, "telegram${message.messageId}.mms").let { mmsFile ->
            if (mmsFile.exists()) {
              mmsFile.delete()
            }
          }
        }
      }

      val telegramClient = c_2.e(context).telegram
      val address = telegramAddress
      // Sent only when deletion in transport is requested, the client is configured, an address
      // was found and at least one id was collected.
      if (shouldDeleteInTransport && telegramClient.isConfigured && address != null && telegramMessageIds.isNotEmpty()) {
        telegramClient.findUserIdByPhone(address, address, DeleteMessagesCallback(telegramClient, telegramMessageIds))
      }

      // Delete the thread's messages from the database
      try {
        // Removes every local row of the thread, whatever its transport type, then notifies the
        // thread list and this thread's URI.
        return deleteWithRetry("thread_id=${uri.lastPathSegment}", null)
      } finally {
        context.contentResolver.notifyChange(threadsUri, null)
        context.contentResolver.notifyChange(Uri.withAppendedPath(threadUri, uri.lastPathSegment), null)
      }
    } else if (uriMatcher.match(uri) == 7) {
      // The bulk delete is limited by the transport filter and the caller's selection; it touches
      // no system provider and no files and sends no notifications.
      return deleteWithRetry("${buildTransportSelection("message")}${
        if (selection != null) " AND ($selection)" else ""
      }", selectionArgs)
    } else {
      return 0
    }
  }

  /**
   * Same five-attempt lock retry as deleteWithRetry; after five locked attempts it returns 0
   * instead of the -1 that insert gives on failure.
   */
  private fun insertWithRetry(values: ContentValues): Long {
    for (i in 0 until 5) {
      try {
        return db.database.insert("message", null, values)
      } catch (e: SQLiteDatabaseLockedException) {
        c_2.o("Provider.safeInsert", e)
        Thread.sleep((Math.random() * 50).toLong())
      }
    }

    return 0
  }

  /**
   * Code 10 restores a message; code 4 adds a message to the thread in the URI. Any other code
   * returns null.
   */
  override fun insert(uri: Uri, insertValues: ContentValues?): Uri? {
    val context = context ?: return null
    val values = insertValues ?: return null

    val match = uriMatcher.match(uri)
    // Restore recreates the system SMS or MMS row for types 0 and 1 first, so its new id can be
    // stored as system_id on the local copy.
    if (match == 10) {
      var systemId: Long? = null
      when (values.getAsInteger("transport_type")) {
        0 -> {
          val smsValues = ContentValues()
          smsValues.put(Telephony.Sms.THREAD_ID, values.getAsLong("thread_id"))
          smsValues.put(Telephony.Sms.TYPE, values.getAsInteger("type"))
          smsValues.put(Telephony.Sms.ADDRESS, values.getAsString("address"))
          smsValues.put(Telephony.Sms.BODY, values.getAsString(Telephony.Sms.BODY))
          smsValues.put(Telephony.Sms.DATE, values.getAsLong(Telephony.Sms.DATE))
          smsValues.put(Telephony.Sms.READ, values.getAsInteger(Telephony.Sms.READ))
          // SEEN is filled from the READ value, so a restored message is seen exactly when it is
          // read.
          smsValues.put(Telephony.Sms.SEEN, values.getAsInteger(Telephony.Sms.READ))
          smsValues.put(Telephony.Sms.STATUS, values.getAsInteger(Telephony.Sms.STATUS))

          val insertUri = context.contentResolver.insert(Telephony.Sms.CONTENT_URI, smsValues)

          systemId = insertUri?.lastPathSegment?.toLongOrNull()
        }
        1 -> {
          val mmsValues = ContentValues()
          mmsValues.put(Telephony.Mms.THREAD_ID, values.getAsLong("thread_id"))
          mmsValues.put(Telephony.Mms.MESSAGE_BOX, values.getAsInteger("type"))
          // MMS dates are held in seconds while the incoming date is in milliseconds, so 5000 ms
          // is stored as 5.
          mmsValues.put(Telephony.Mms.DATE, values.getAsLong(Telephony.Sms.DATE) / 1000)
          mmsValues.put(Telephony.Mms.READ, values.getAsInteger(Telephony.Sms.READ))
          mmsValues.put(Telephony.Mms.SEEN, values.getAsInteger(Telephony.Sms.READ))
          mmsValues.put(Telephony.Mms.STATUS, values.getAsInteger(Telephony.Sms.STATUS))

          val insertUri = context.contentResolver.insert(Telephony.Mms.CONTENT_URI, mmsValues)

          systemId = insertUri?.lastPathSegment?.toLongOrNull()
        }
      }

      // Types other than 0 and 1 keep a null system_id.
      values.put("system_id", systemId)

      return ContentUris.withAppendedId(messageUri, insertWithRetry(values))
    }

    if (match != 4) {
      return null
    }

    val threadId = uri.lastPathSegment?.toLong() ?: return null
    // A missing transport type maps to -1, matches no branch and ends in null.
    when (values.getAsInteger("transport_type") ?: -1) {
      // An SMS is written only to the system SMS provider here; its local id is afterwards looked
      // up by findConversation using the new system id.
      0 -> {
        val smsValues = ContentValues(10)
        smsValues.put(Telephony.Sms.THREAD_ID, threadId)
        smsValues.put(Telephony.Sms.TYPE, values.getAsInteger("type"))
        smsValues.put(Telephony.Sms.ADDRESS, values.getAsString("address"))
        smsValues.put(Telephony.Sms.BODY, values.getAsString(Telephony.Sms.BODY))
        if (values.containsKey(Telephony.Sms.DATE)) {
          smsValues.put(Telephony.Sms.DATE, values.getAsLong(Telephony.Sms.DATE))
        }

        if (values.containsKey(Telephony.Sms.READ)) {
          smsValues.put(Telephony.Sms.READ, values.getAsInteger(Telephony.Sms.READ))
          smsValues.put(Telephony.Sms.SEEN, values.getAsInteger(Telephony.Sms.READ))
        }

        // On API 22 and later the first insert probes for the subscription column with a one-row
        // query; success caches true, an exception caches false. With no context the probe is
        // skipped and true is assumed without caching. Without the column the value goes to
        // "sim_id"; a missing subscription is stored as -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
          if (hasSubIdColumn.let { value ->
              value
                ?: (this.context?.let { providerContext ->
                  (try {
                    providerContext.contentResolver.query(Telephony.Sms.CONTENT_URI, arrayOf(Telephony.Sms.SUBSCRIPTION_ID), null, null, Telephony.Sms.ADDRESS + " LIMIT 1")
                      ?.close()
                    true
                  } catch (e: Exception) {
                    false
                  }).also {
                    hasSubIdColumn = it
                  }
                } ?: true)
            }) {
            smsValues.put(Telephony.Sms.SUBSCRIPTION_ID, values.getAsLong(Telephony.Sms.SUBSCRIPTION_ID)
              ?: -1L)
          } else {
            smsValues.put("sim_id", values.getAsLong(Telephony.Sms.SUBSCRIPTION_ID)
              ?: -1L)
          }

          c_2.n("Provider.insert", "Setting subscription id to ${values.getAsLong(Telephony.Sms.SUBSCRIPTION_ID)}")
        }

        val insertUri: Uri? = try {
          context.contentResolver.insert(Telephony.Sms.CONTENT_URI, smsValues)
        } catch (e: Exception) {
          c_2.o("Provider.insert", e)
          return null
        }

        // A null insert URI gives id 0, which ends the insert with null before any sync or
        // notification.
        val messageId = insertUri?.lastPathSegment?.toLong() ?: 0L
        if (messageId == 0L) {
          return null
        }

        // The thread is synced before observers are told, and the unread URI is notified as well
        // because a new message can change unread counts.
        SyncScheduler.syncThread(context, threadId)
        context.contentResolver.notifyChange(threadsUri, null)
        context.contentResolver.notifyChange(ContentUris.withAppendedId(threadUri, threadId), null)

        context.contentResolver.notifyChange(AppUtils.unreadUri(threadsUri), null)

        // Return the message ID from the internal database
        val message = AppUtils.findConversation(context, 0, messageId)
        return if (message != null) ContentUris.withAppendedId(messageUri, message.messageId) else null
      }
      // Type 3 is stored only locally; the thread id from the URI and the current time overwrite
      // any thread_id or date the caller sent.
      3 -> {
        values.put("thread_id", threadId)
        values.put(Telephony.Sms.DATE, System.currentTimeMillis())

        val messageId = insertWithRetry(values)
        context.contentResolver.notifyChange(threadsUri, null)
        context.contentResolver.notifyChange(ContentUris.withAppendedId(threadUri, threadId), null)

        context.contentResolver.notifyChange(AppUtils.unreadUri(threadsUri), null)

        return if (messageId != -1L) ContentUris.withAppendedId(messageUri, messageId) else null
      }
      // Type 4 keeps the caller's date and sends no notifications.
      4 -> {
        values.put("thread_id", threadId)

        val messageId = insertWithRetry(values)
        return if (messageId != -1L) ContentUris.withAppendedId(messageUri, messageId) else null
      }
    }

    return null
  }

  /**
   * Code 6 updates one message; code 4 only marks a whole thread read or unread. Any other code
   * changes nothing and returns 0.
   */
  override fun update(uri: Uri, insertValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
    val context = context ?: return 0
    val values = insertValues ?: return 0

    // Builds a separate set of system-provider columns: SMS uses its TYPE and STATUS names, MMS
    // uses MESSAGE_BOX and its own STATUS, and MMS dates are converted to seconds.
    if (uriMatcher.match(uri) == 6) {
      val messageId = uri.lastPathSegment
      val message = getMessage(messageId?.toLong() ?: 0L) ?: return 0
      val messageValues = ContentValues(10)

      val isSms = message.type == 0
      if (values.containsKey("type")) {
        messageValues.put(if (isSms) Telephony.Sms.TYPE else Telephony.Mms.MESSAGE_BOX,
          values.getAsInteger("type"))
      }
      if (values.containsKey(Telephony.Sms.STATUS)) {
        messageValues.put(if (isSms) Telephony.Sms.STATUS else Telephony.Mms.STATUS,
          values.getAsInteger(Telephony.Sms.STATUS))
      }
      if (values.containsKey(Telephony.Sms.DATE)) {
        messageValues.put(Telephony.Sms.DATE,
          if (isSms) values.getAsLong(Telephony.Sms.DATE) else values.getAsLong(Telephony.Sms.DATE) / 1000)
      }
      // The message id is moved out of values, so it reaches only the system row and never the
      // local table.
      if (values.containsKey(Telephony.Mms.MESSAGE_ID)) {
        messageValues.put(Telephony.Mms.MESSAGE_ID, values.getAsString(Telephony.Mms.MESSAGE_ID))
        values.remove(Telephony.Mms.MESSAGE_ID)
      }

      // System rows are updated only for types 0 and 1; the columns collected for other types are
      // dropped.
      if (messageValues.size() > 0) {
        val systemId = message.systemId
        if (message.type == 0) {
          context.contentResolver.update(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, systemId),
            messageValues, null, null)
        } else if (message.type == 1) {
          context.contentResolver.update(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, systemId),
            messageValues, null, null)
        }
      }

      // When nothing is left after the message id is removed, this branch is skipped and the
      // method returns 0.
      if (values.size() > 0) {
        val updated = updateWithRetry(values, "_id=" + message.messageId,
          null)
        val threadId = message.threadId
        // Thread observers are told only when a row changed and status, date or read was part of
        // the update.
        if (updated > 0 && (values.containsKey(Telephony.Sms.STATUS)
            || values.containsKey(Telephony.Sms.DATE) || values.containsKey(Telephony.Sms.READ))) {
          context.contentResolver.notifyChange(threadsUri, null)
          context.contentResolver.notifyChange(ContentUris.withAppendedId(threadUri, threadId), null)

          if (values.containsKey(Telephony.Sms.READ)) {
            context.contentResolver.notifyChange(AppUtils.unreadUri(threadsUri), null)
          }
        }

        // Favourite changes notify both the global favourites URI and this thread's favourites
        // URI.
        if (updated > 0 && values.containsKey("favourite")) {
          context.contentResolver.notifyChange(AppUtils.favouritesUri(0L), null)
          context.contentResolver.notifyChange(AppUtils.favouritesUri(threadId), null)
        }

        return updated
      }
    } else if (uriMatcher.match(uri) == 4) {
      // Marking a conversation read
      if (values.containsKey(Telephony.Sms.READ)) {
        // Only the READ key is acted on; a thread update without it falls through and returns 0.
        val valuesToUpdate = ContentValues(2)
        valuesToUpdate.put(Telephony.Sms.READ, values.getAsInteger(Telephony.Sms.READ))
        valuesToUpdate.put(Telephony.Sms.SEEN, values.getAsInteger(Telephony.Sms.READ))

        // Walks only the thread's unread local rows, mirroring the read state to the system
        // provider by message type and collecting Telegram ids.
        db.database.query("message", arrayOf("_id",
          "thread_id", "transport_type", "system_id"),
          Telephony.Sms.THREAD_ID + "=? AND " + Telephony.Sms.READ + "=0",
          arrayOf(uri.lastPathSegment), null, null, null)?.let { cursor ->
          cursor.use {
            val telegramMessagesToMark = ArrayList<Long>()

            while (it.moveToNext()) {
              val message = Message(it)
              val systemId = message.systemId

              when (message.type) {
                0 -> {
                  context.contentResolver.update(Telephony.Sms.CONTENT_URI, valuesToUpdate,
                    Telephony.Sms._ID + "=?", arrayOf(systemId.toString()))
                }
                1 -> {
                  context.contentResolver.update(Telephony.Mms.CONTENT_URI, valuesToUpdate,
                    Telephony.Sms._ID + "=?", arrayOf(systemId.toString()))
                }
                4 -> {
                  telegramMessagesToMark.add(systemId)
                }
              }

              // The notification for each unread row is cancelled whatever its type.
              c_2.e(context).notifications.cancel(message.threadId, message.messageId)
            }

            if (telegramMessagesToMark.isNotEmpty()) {
              val telegramClient = c_2.e(context).telegram
              // Collected ids are reported to Telegram in one ViewMessages request, only if a user
              // is found for the thread id.
              telegramClient.findUserByThreadId(uri.lastPathSegment?.toLong() ?: 0L)?.let { user ->
                c_2.e(context).telegram.sendRequest(TdApi.ViewMessages(user.userId, 0L, telegramMessagesToMark.toLongArray(), false), null)
              }
            }
          }
        }

        // The same object is reused, so the local table receives READ alone and not SEEN.
        valuesToUpdate.clear()
        valuesToUpdate.put(Telephony.Sms.READ, values.getAsInteger(Telephony.Sms.READ))

        // The local update also keeps to unread rows, so its count is the rows just changed, and
        // notifications go out only when it is above 0.
        return updateWithRetry(valuesToUpdate, Telephony.Sms.THREAD_ID + "=? AND " +
          Telephony.Sms.READ + "=0", arrayOf(uri.lastPathSegment ?: "")).also {
          if (it > 0) {
            context.contentResolver.notifyChange(threadsUri, null)
            context.contentResolver.notifyChange(AppUtils.unreadUri(threadsUri), null)
          }
        }
      }
    }

    return 0
  }

  /**
   * Same five-attempt lock retry as the other helpers, returning 0 after five locked attempts.
   */
  private fun updateWithRetry(values: ContentValues, selection: String, selectionArgs: Array<String>?): Int {
    for (i in 0 until 5) {
      try {
        return db.database.update("message", values, selection, selectionArgs)
      } catch (e: SQLiteDatabaseLockedException) {
        c_2.o("Provider.safeUpdate", e)
        Thread.sleep((Math.random() * 50).toLong())
      }
    }

    return 0
  }
}
