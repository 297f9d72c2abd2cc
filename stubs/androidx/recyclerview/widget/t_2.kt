// Stands in for recyclerview's renamed DiffUtil.PostponedUpdate: position in its own list, current position, removal.
package androidx.recyclerview.widget

class t_2(@JvmField val a: Int, @JvmField var b: Int, @JvmField val c: Boolean)
