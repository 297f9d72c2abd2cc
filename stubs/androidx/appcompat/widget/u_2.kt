// Stands in for appcompat's renamed AppCompatButton.
package androidx.appcompat.widget

typealias u_2 = AppCompatButton
