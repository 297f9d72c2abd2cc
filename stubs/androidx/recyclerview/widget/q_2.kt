// Stands in for recyclerview's renamed DiffUtil.Diagonal: x, y, size.
package androidx.recyclerview.widget

class q_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int)
