// Stand-in for ExoPlayer's track selection: a definition's tracks, and a random pick among them.
package com.google.android.exoplayer2.trackselection

import java.util.Random

interface ExoTrackSelection {
    val selectedIndex: Int

    class Definition(val tracks: IntArray)
}

class RandomTrackSelection(val tracks: IntArray, random: Random) : ExoTrackSelection {
    override val selectedIndex = if (tracks.isEmpty()) -1 else random.nextInt(tracks.size)

    class Factory(val random: Random = Random()) {
        companion object {
            @JvmStatic
            fun createRandomSelection(factory: Factory, definition: ExoTrackSelection.Definition): ExoTrackSelection =
                RandomTrackSelection(definition.tracks, factory.random)
        }
    }
}

object TrackSelectionUtil {
    fun interface AdaptiveTrackSelectionFactory {
        fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection
    }
}
