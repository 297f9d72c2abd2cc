// Stand-in for appcompat's ActionBar (the real class).
package appbar

typealias SupportBar = androidx.appcompat.app.ActionBar
