// Stand-in for androidx.sqlite SimpleSQLiteQuery (the real class).
package query

typealias SimpleQuery = androidx.sqlite.db.SimpleSQLiteQuery
