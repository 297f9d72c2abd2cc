// Stands in for appcompat's renamed AppCompatTextView.
package androidx.appcompat.widget

typealias m0_2 = AppCompatTextView
