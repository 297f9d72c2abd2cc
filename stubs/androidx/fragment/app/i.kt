// Stands in for fragment's renamed completion runnable of a special effect.
package androidx.fragment.app

typealias i = Runnable
