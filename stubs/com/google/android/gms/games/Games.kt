// Stand-in for Play Games leaderboards: scores are kept on the device (SharedPreferences), per account and leaderboard.
package com.google.android.gms.games

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.leaderboard.LeaderboardScore
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class AnnotatedData<T>(private val data: T?, val isStale: Boolean) {
    fun get(): T? = data
}

class LeaderboardsClient internal constructor(context: Context, account: GoogleSignInAccount) {
    private val prefs = context.getSharedPreferences("games_leaderboards_" + (account.account?.name ?: account.email ?: ""), Context.MODE_PRIVATE)

    fun loadCurrentPlayerLeaderboardScore(leaderboardId: String, timeSpan: Int, collection: Int): Task<AnnotatedData<LeaderboardScore>> {
        val score = if (prefs.contains(leaderboardId)) LeaderboardScore(prefs.getLong(leaderboardId, 0L)) else null
        return Tasks.forResult(AnnotatedData(score, false))
    }

    /** Keeps the best (highest) score submitted. */
    fun submitScore(leaderboardId: String, score: Long) {
        synchronized(prefs) {
            if (!prefs.contains(leaderboardId) || prefs.getLong(leaderboardId, 0L) < score) {
                prefs.edit().putLong(leaderboardId, score).apply()
            }
        }
    }
}

object Games {
    @JvmStatic
    fun getLeaderboardsClient(context: Context, account: GoogleSignInAccount) = LeaderboardsClient(context, account)
}
