// Stands in for recyclerview's renamed DiffUtil.DiffResult: diagonals, item statuses, payload callback, list sizes.
package androidx.recyclerview.widget

import java.util.ArrayDeque

class r_2(
    @JvmField val a: List<q_2>,
    @JvmField val b: IntArray,
    @JvmField val c: IntArray,
    @JvmField val d: Payloads,
    @JvmField val e: Int,
    @JvmField val f: Int,
) {
    /** DiffUtil.Callback.getChangePayload. */
    fun interface Payloads {
        fun c(oldItemPosition: Int, newItemPosition: Int): Any?
    }

    companion object {
        /** Takes the postponed update for [posInList] out of [updates] and shifts the ones after it. */
        @JvmStatic
        fun a(updates: ArrayDeque<t_2>, posInList: Int, removal: Boolean): t_2? {
            var found: t_2? = null
            val it = updates.iterator()
            while (it.hasNext()) {
                val update = it.next()
                if (update.a == posInList && update.c == removal) {
                    found = update
                    it.remove()
                    break
                }
            }
            while (it.hasNext()) {
                val update = it.next()
                if (removal) update.b-- else update.b++
            }
            return found
        }
    }
}
