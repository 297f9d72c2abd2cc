// Stands in for Room's renamed RoomSQLiteQuery.acquire (argument count first), answering the real pooled query.
package app.sql

import androidx.room.RoomSQLiteQuery

object SqlQuery {
    @JvmStatic
    fun acquire(argumentCount: Int, sql: String): RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, argumentCount)
}
