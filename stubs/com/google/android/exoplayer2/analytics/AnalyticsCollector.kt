// Stand-in for ExoPlayer's analytics collector and listener: hands the flagged events of an iteration to each listener.
package com.google.android.exoplayer2.analytics

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MutableFlags

interface AnalyticsListener {
    fun onEvents(player: Player, events: Events) {}

    class Events(val flags: MutableFlags) {
        fun contains(event: Int) = flags.contains(event)
    }
}

class AnalyticsCollector {
    companion object {
        @JvmStatic
        fun z(collector: AnalyticsCollector, player: Player, listener: AnalyticsListener, events: AnalyticsListener.Events) {
            listener.onEvents(player, events)
        }
    }
}
