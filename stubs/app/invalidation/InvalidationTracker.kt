// Stand-in for Room's InvalidationTracker: the state its refresh task reads (lock, pending flag, observers, cleanup statement).
package app.invalidation

import android.database.Cursor
import android.os.CancellationSignal
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

class InvalidationTracker(val database: Database) {
    /** The tracked database: its open helper and the lock that keeps it from closing mid-read. */
    class Database(private val openHelper: SupportSQLiteOpenHelper) {
        val readWriteLock = ReentrantReadWriteLock()

        fun getOpenHelper(): SupportSQLiteOpenHelper = openHelper

        fun query(query: SupportSQLiteQuery, signal: CancellationSignal?): Cursor =
            if (signal == null) openHelper.writableDatabase.query(query) else openHelper.writableDatabase.query(query, signal)
    }

    val pendingRefresh = AtomicBoolean(true)
    val observers = LinkedHashMap<Any, InvalidationObserver>()

    /** Resets the modification log once its rows were read. */
    var syncTask: SupportSQLiteStatement? = null

    /** True when the database is open, so the modification log can be read. */
    fun needsRefresh(): Boolean = database.getOpenHelper().writableDatabase.isOpen
}
