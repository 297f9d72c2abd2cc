/*
 * Handles the loaded score for one leaderboard and reconciles it with the local count: the larger
 * value wins. It is copied into local prefs if the leaderboard is higher, or submitted to the
 * leaderboard if the device is higher. Afterwards it calls PrefsHolder.restoreScores with the
 * shared map, from which this entry was already removed, so leaderboards are restored one after
 * another.
 */
package app.achievements

import android.content.Context
import app.storage.PrefsStore
import com.bumptech.glide.c_2
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.AnnotatedData
import com.google.android.gms.games.Games
import com.google.android.gms.games.leaderboard.LeaderboardScore
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LeaderboardSyncListener(
        private val prefs: PrefsStore,
        private val achievementType: AchievementType,
        private val context: Context,
        private val account: GoogleSignInAccount,
        private val leaderboardId: String,
        private val receiver: PrefsHolder,
        private val progressMap: MutableMap<AchievementType, String>)
    : OnCompleteListener<AnnotatedData<LeaderboardScore>> {

    override fun onComplete(task: Task<AnnotatedData<LeaderboardScore>>) {
        if (task.isSuccessful) {
            // A missing result or score counts as 0. For example, with a leaderboard score of 0
            // and a local count of 5, the local value 5 is submitted. With a leaderboard score of
            // 12 and a local count of 7, the local count becomes 12. Equal values change nothing.
            val cloudProgress = task.result?.get()?.rawScore ?: 0L
            val deviceProgress = prefs.getStatCount(achievementType)
            if (cloudProgress > deviceProgress) {
                c_2.n("G10nReceiver.onSignedIn",
                        "Restoring local score from Play Games: $achievementType ${deviceProgress} -> $cloudProgress")
                prefs.setStatCount(achievementType, cloudProgress.toInt())
            } else if (deviceProgress.toLong() > cloudProgress) {
                c_2.n("G10nReceiver.onSignedIn",
                        "Restoring Play Games score from local: $achievementType $cloudProgress -> $deviceProgress")
                val client = Games.getLeaderboardsClient(context, account)
                client.submitScore(leaderboardId, deviceProgress.toLong())
            }
        } else {
            c_2.o("G10nReceiver.onSignedIn", task.exception ?: Exception("Unknown failure"))
        }

        // This runs after a failure too, so one failed load does not stop the remaining
        // leaderboards from being restored.
        receiver.restoreScores(context, account, progressMap)
    }

}
