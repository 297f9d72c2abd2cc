// Stands in for sqlite's renamed SupportSQLiteOpenHelper.Configuration: what a helper factory builds a helper from.
package db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

class HelperConfig(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val callback: SupportSQLiteOpenHelper.Callback,
    @JvmField val noBackupDirectory: Boolean,
    @JvmField val allowDataLoss: Boolean,
)
