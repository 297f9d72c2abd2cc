// Stands in for recyclerview's AsyncListDiffer result task (renamed into fragment): differ, run generation, new list, commit callback.
package androidx.fragment.app

class p0_2(@JvmField val g: Any?, @JvmField val b: Int, @JvmField val d: List<*>, @JvmField val f: Any?)
