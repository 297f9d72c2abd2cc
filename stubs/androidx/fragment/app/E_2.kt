// Stands in for fragment's renamed FragmentActivity.
package androidx.fragment.app

typealias E_2 = FragmentActivity
