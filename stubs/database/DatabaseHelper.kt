// Stands in for sqlite-framework's renamed OpenHelper: the platform SQLite helper behind a SupportSQLiteOpenHelper.
package database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/** [errorPolicy] and [allowDataLoss] are taken as the callers pass them; the real helper recovers from corruption itself. */
class DatabaseHelper(
    context: Context,
    name: String?,
    @Suppress("UNUSED_PARAMETER") errorPolicy: Any?,
    callback: SupportSQLiteOpenHelper.Callback,
    @Suppress("UNUSED_PARAMETER") allowDataLoss: Boolean,
) : SupportSQLiteOpenHelper by FrameworkSQLiteOpenHelperFactory().create(
    SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()
)
