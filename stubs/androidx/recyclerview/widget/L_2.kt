// Stands in for recyclerview's renamed ItemTouchHelper: q = its RecyclerView, p = its recover animations, callback = its callback.
package androidx.recyclerview.widget

class L_2(callback: J_2) : ItemTouchHelper(Adapter(callback)) {
    /** Hands ItemTouchHelper a callback that allows no drag or swipe. */
    private class Adapter(val callback: J_2) : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = 0

        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    val q: RecyclerView
        get() = mRecyclerView

    val p: List<*>
        get() = mRecoverAnimations

    val callback: ItemTouchHelper.Callback
        get() = mCallback
}
