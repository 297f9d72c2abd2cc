// Stands in for fragment's renamed FragmentManager.
package androidx.fragment.app

typealias X = FragmentManager
