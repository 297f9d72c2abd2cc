// Stands in for sqlite-framework's renamed FrameworkSQLiteOpenHelper: a SupportSQLiteOpenHelper over platform SQLite.
package dbhelper

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class DefaultOpenHelper(
    context: Context,
    name: String?,
    callback: SupportSQLiteOpenHelper.Callback,
    noBackupDirectory: Boolean,
    @Suppress("UNUSED_PARAMETER") allowDataLoss: Boolean,
) : SupportSQLiteOpenHelper by FrameworkSQLiteOpenHelperFactory().create(
    SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).noBackupDirectory(noBackupDirectory).build()
)
