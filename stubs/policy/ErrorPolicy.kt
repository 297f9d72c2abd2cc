// Stand-in for androidx.sqlite's framework open helper error handler: a corrupt database is handled as the platform does.
package policy

import android.database.DatabaseErrorHandler
import android.database.DefaultDatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase

class ErrorPolicy(@Suppress("UNUSED_PARAMETER") kind: Int) : DatabaseErrorHandler {
    override fun onCorruption(db: SQLiteDatabase) = DefaultDatabaseErrorHandler().onCorruption(db)
}
