// Stands in for WorkManager's generated Room statements (renamed): the WorkTag and Dependency inserts its DAOs prepare.
package app.messaging

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class CacheFormat(database: RoomDatabase, val kind: Int) : SharedSQLiteStatement(database) {
    override fun createQuery() = "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)"
}

class FavouritesRecyclerAdapter(database: RoomDatabase, val kind: Int) : SharedSQLiteStatement(database) {
    override fun createQuery() = "DELETE FROM worktag WHERE work_spec_id=?"
}

class DependencyInsertAdapter(database: RoomDatabase, val kind: Int) : SharedSQLiteStatement(database) {
    override fun createQuery() = "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)"
}
