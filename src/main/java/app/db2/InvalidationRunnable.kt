/*
 * Runs one of two jobs chosen by mode. Mode 0 marks a client connection as disconnected and
 * reports the result to the listener. Any other mode runs an invalidation pass over an
 * InvalidationTracker: it holds the database read lock while it reads the modification log inside
 * its own transaction, releases the lock, then passes the set of changed table ids to every
 * registered observer. target must be the type that the mode expects, or the cast throws
 * ClassCastException.
 */
package app.db2

import android.database.sqlite.SQLiteException
import android.util.Log
import app.invalidation.InvalidationObserver
import app.invalidation.InvalidationTracker
import query.SimpleQuery

class InvalidationRunnable(val target: Any?, val mode: Int) : Runnable {
    override fun run() {
        when(this.mode){
            0 -> {
                // The connection state and reference are cleared before the event is logged and
                // notifyResult is called.
                val broadcastReceiver =  target as TdLibUpdateListener
                broadcastReceiver.client.connectionState = 0
                broadcastReceiver.client.connection = null
                val result =  DownloadCallback.serviceDisconnected
                broadcastReceiver.client.logEvent(PhoneCallback.buildEvent(24, 6, result))
                broadcastReceiver.notifyResult(result)
            }
            else -> {
                val invalidationTracker =  target as InvalidationTracker
                // The read lock covers the whole check and query. The finally block releases it on
                // every path, including the early returns from the catch blocks.
                val lock = invalidationTracker.database.readWriteLock.readLock()
                lock.lock()

                var tablesToInvalidate: Set<Int> = emptySet()

                try {
                    // compareAndSet clears pendingRefresh atomically, so when several runs race,
                    // only the one that sees true goes on to query. The others leave
                    // tablesToInvalidate empty.
                    if (invalidationTracker.needsRefresh() && invalidationTracker.pendingRefresh.compareAndSet(
                            true,
                            false
                        )
                    ) {
                        val db = invalidationTracker.database.getOpenHelper().writableDatabase
                        // If a transaction is already open, the pass is skipped and nothing is
                        // reported, although pendingRefresh has already been cleared.
                        if (!db.inTransaction()) {
                            db.beginTransaction()
                            try {
                                tablesToInvalidate = this.queryModifiedTables()
                                db.setTransactionSuccessful()
                            } finally {
                                db.endTransaction()
                            }
                        }
                    }
                } catch (throwable: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", throwable)
                    return
                } catch (throwable: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", throwable)
                    return
                } finally {
                    lock.unlock()
                }

                // Observers are notified only after the lock is released. The loop holds the
                // observers map's monitor, so code that synchronizes on the same map cannot change
                // it mid-loop.
                if (tablesToInvalidate.isNotEmpty()) {
                    val tracker = target as InvalidationTracker
                    synchronized(tracker.observers) {
                        for ((_, value) in tracker.observers) {
                            (value as InvalidationObserver).notifyInvalidated(tablesToInvalidate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the first column of every log row with invalidated = 1. For example, rows with ids
     * 3 and 5 give {3, 5}, and a repeated id collapses because the result is a set. When the set
     * is not empty, syncTask must be present and is executed before the set is returned.
     */
    fun queryModifiedTables(): Set<Int> {
        val invalidationTracker = target as InvalidationTracker
        val set = buildSet {
            val cursor = invalidationTracker.database.query(
                SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"),
                null
            )
            // use closes the cursor even when reading a row throws.
            cursor.use {
                while (it.moveToNext()) {
                    add(it.getInt(0))
                }
            }
        }

        if (set.isNotEmpty()) {
            if (invalidationTracker.syncTask == null) {
                throw IllegalStateException("Required value was null.")
            }
            val task = invalidationTracker.syncTask
                ?: throw IllegalArgumentException("Required value was null.")
            task.executeUpdateDelete()
            return set
        }
        return set
    }
}
