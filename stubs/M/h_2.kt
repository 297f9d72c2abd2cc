// Stands in for androidx.core.text.PrecomputedTextCompat under its renamed name
package M

typealias h_2 = androidx.core.text.PrecomputedTextCompat
