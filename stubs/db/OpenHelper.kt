// Stands in for androidx.sqlite's SupportSQLiteOpenHelper under its renamed name.
package db

typealias OpenHelper = androidx.sqlite.db.SupportSQLiteOpenHelper
