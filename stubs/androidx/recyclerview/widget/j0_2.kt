// Stands in for recyclerview's renamed SimpleItemAnimator (e = supportsChangeAnimations as 0/1).
package androidx.recyclerview.widget

abstract class j0_2 : SimpleItemAnimator() {
    var e: Int
        get() = if (supportsChangeAnimations) 1 else 0
        set(value) { supportsChangeAnimations = value != 0 }
}
