// Stand-in for Play Billing's internal immutable list (zzai).
package com.google.android.gms.internal.play_billing

class zzai private constructor(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        private val EMPTY = zzai(emptyList())

        /** An empty list. */
        @JvmStatic
        fun zzk(): zzai = EMPTY

        /** A copy of the collection. */
        @JvmStatic
        fun zzj(items: Collection<*>): zzai = zzai(ArrayList(items))
    }
}
