// Stand-in for appcompat's AlertDialog.Builder (the real class).
package dialog

typealias AppDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
