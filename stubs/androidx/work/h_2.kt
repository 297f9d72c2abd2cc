// Stands in for work's renamed Data.
package androidx.work

typealias h_2 = Data
