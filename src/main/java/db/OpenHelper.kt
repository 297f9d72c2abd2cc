package db

/** The Room database's open helper (androidx.sqlite's SupportSQLiteOpenHelper) under the name the code uses. */
typealias OpenHelper = androidx.sqlite.db.SupportSQLiteOpenHelper
