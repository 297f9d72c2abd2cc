// Stands in for Room's Migration under its renamed name.
package migration

typealias Migration = androidx.room.migration.Migration
