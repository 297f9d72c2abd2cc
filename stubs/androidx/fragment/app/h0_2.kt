// Stands in for fragment's renamed FragmentTransaction.Op: a command (1 add, 3 remove, 4 hide, 5 show, 6 detach, 7 attach) on a fragment.
package androidx.fragment.app

class h0_2(@JvmField val b: Fragment, @JvmField val a: Int)
