// Stand-in for ExoPlayer's listener utilities: the event flags of one iteration, and the per-listener iteration-finished callback.
package com.google.android.exoplayer2.util

import java.util.BitSet

class MutableFlags {
    private val flags = BitSet()

    fun add(flag: Int) = flags.set(flag)

    fun contains(flag: Int) = flags.get(flag)
}

class ListenerSet<T> {
    fun interface IterationFinishedEvent<T> {
        fun invoke(listener: T, eventFlags: MutableFlags)
    }
}
