// Stand-in for Play Games' leaderboard score and variant constants.
package com.google.android.gms.games.leaderboard

class LeaderboardScore(val rawScore: Long)

object LeaderboardVariant {
    const val TIME_SPAN_ALL_TIME = 2
    const val COLLECTION_PUBLIC = 0
}
