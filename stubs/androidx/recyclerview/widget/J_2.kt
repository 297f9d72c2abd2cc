// Stands in for recyclerview's renamed ItemTouchHelper.Callback base (a = cached max scroll speed).
package androidx.recyclerview.widget

abstract class J_2 {
    @JvmField var a = -1
}
