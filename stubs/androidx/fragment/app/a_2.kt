// Stands in for fragment's renamed BackStackRecord: d = add, h = detach, b = addOp, f = commit.
package androidx.fragment.app

class a_2(manager: FragmentManager) {
    private val transaction = manager.beginTransaction()

    fun d(containerViewId: Int, fragment: Fragment, tag: String?) {
        transaction.add(containerViewId, fragment, tag)
    }

    fun h(fragment: Fragment) {
        transaction.detach(fragment)
    }

    fun b(op: h0_2) {
        when (op.a) {
            1 -> transaction.add(op.b, null)
            3 -> transaction.remove(op.b)
            4 -> transaction.hide(op.b)
            5 -> transaction.show(op.b)
            6 -> transaction.detach(op.b)
            7 -> transaction.attach(op.b)
            else -> throw IllegalArgumentException("Unknown cmd: ${op.a}")
        }
    }

    fun f(allowStateLoss: Boolean): Int =
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
