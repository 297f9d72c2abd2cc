// Stands in for recyclerview's renamed ItemTouchHelper.RecoverAnimation: its holder (e) and overridden/ended flags (k, l).
package androidx.recyclerview.widget

class I(@JvmField val e: RecyclerView.ViewHolder) {
    @JvmField var k = false
    @JvmField var l = false
}
