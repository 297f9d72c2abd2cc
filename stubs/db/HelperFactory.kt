// Stands in for sqlite's renamed SupportSQLiteOpenHelper.Factory.
package db

import androidx.sqlite.db.SupportSQLiteOpenHelper

interface HelperFactory {
    fun createDecodeOptions(options: HelperConfig): SupportSQLiteOpenHelper
}
