// Stand-in for appcompat's AlertDialog (the real class).
package dialog

typealias AppDialog = androidx.appcompat.app.AlertDialog
