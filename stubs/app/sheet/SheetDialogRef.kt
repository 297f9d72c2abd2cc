// Stands in for appcompat's AppCompatDialog under its renamed name.
package app.sheet

typealias SheetDialogRef = androidx.appcompat.app.AppCompatDialog
