/*
 * Collects configuration for opening a named database (executors, an open helper, flags and
 * lists), and only addMigrations has logic. addMigrations records each migration's start and end
 * versions in a set, then hands the migrations to a PrefsStore container created at construction.
 */
package app.invalidation

import android.content.Context
import db.OpenHelper
import migration.Migration
import app.storage.PrefsStore
import java.util.concurrent.Executor

class DatabaseBuilder(
        val context: Context,
        val name: String)
{
    var queryExecutor: Executor? = null
    var transactionExecutor: Executor? = null
    var openHelper: OpenHelper? = null
    var multiInstanceInvalidation = false
    var requireMigration = false
    val autoMigrationSpecs = ArrayList<Any>()
    val callbacks = ArrayList<Any>()
    val journalMode: Int
    var allowMainThreadQueries = true
    val autoCloseTimeout: Long = -1
    val migrationContainer: PrefsStore
    val migrationSet = LinkedHashSet<Int>()
    var migrationKeys: HashSet<Int>? = null
    val typeConverters: ArrayList<Any>

    init {
        typeConverters = ArrayList()
        journalMode = 1
        migrationContainer = PrefsStore()
    }

    /**
     * Adds migrations, see [Migration] for more details about migrations.
     *
     * @param migrations The migrations to add.
     */
    fun addMigrations(vararg migrations: Migration) {
        // migrationKeys stays null until the first call, so null means addMigrations was never
        // called; a call with no arguments still creates an empty set.
        if (migrationKeys == null) {
            migrationKeys = HashSet()
        }
        for (migration in migrations) {
            migrationKeys!!.add(migration.startVersion)
            migrationKeys!!.add(migration.endVersion)
        }
        migrationContainer.addMigrations(*migrations)
    }

}
