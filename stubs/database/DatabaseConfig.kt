// Stands in for sqlite-framework's renamed FrameworkSQLiteOpenHelper settings: what its helper is opened with.
package database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

class DatabaseConfig(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val callback: SupportSQLiteOpenHelper.Callback,
    @JvmField val useNoBackup: Boolean,
    @JvmField val flag: Boolean,
) {
    @JvmField var walEnabled: Boolean = false
}
