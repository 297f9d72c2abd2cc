/*
 * Turns app-wide action broadcasts into achievement progress and restores leaderboard scores after
 * sign-in. onReceive chooses a branch by the intent action. The counter updates go through
 * recordProgress, which increments one stored counter, awards any achievement whose limit it has
 * just hit, and submits the new value to the matching leaderboards.
 */
package app.achievements

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.DownloadCallback
import app.helpers.AppUtils
import app.profile.installProfileOn
import app.util.ErrorLogger
import com.bumptech.glide.c_2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games
import com.google.android.gms.games.leaderboard.LeaderboardVariant
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import java.util.Calendar
import java.util.Date

class PrefsHolder : BroadcastReceiver() {

    /**
     * Starts a chain of restores that handles one map entry per call. LeaderboardSyncListener
     * calls this method again when each load completes, so the chain ends once the map is empty.
     */
    fun restoreScores(
            context: Context,
            account: GoogleSignInAccount,
            map: MutableMap<AchievementType, String>) {
        if (map.isEmpty()) return
        val g10n = c_2.e(context)
        val stats = g10n.gamification.third
        // one leaderboard at a time; the listener continues with the remaining entries
        for ((t,l) in map) {
            // The entry is removed, and the loop then breaks at once, so iteration never continues
            // over the changed map.
            map.remove(t)
            c_2.n("G10nReceiver.onSignedIn", "Restoring score for $t")
            val client = Games.getLeaderboardsClient(context, account)
            val task = client.loadCurrentPlayerLeaderboardScore(
                    l, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
            task.addOnCompleteListener(LeaderboardSyncListener(stats, t, context, account, l, this, map))
            break
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val g10n = c_2.e(context)
        val stats = g10n.gamification.third
        when(intent.action) {
            "com.soltetix.messenger.ACTION_APP_OPENED" -> {
                if (GoogleSignIn.getLastSignedInAccount(context) == null
                        && stats.prefs.getBoolean("autoSignInToGoogle", true)) {
                    GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .silentSignIn()
                            .addOnCompleteListener(DownloadCallback(stats, 8, this, context))
                }
                val date = App.DATE_FORMAT.format(Date())
                // A null stored day counts as never opened. A new day string from App.DATE_FORMAT
                // increments the day counter once per calendar day, however many times the app is
                // opened that day.
                if ((stats.prefs.getString("appOpenedLastDay", "") ?: "") != date) {
                    stats.prefs.edit().putString("appOpenedLastDay", date).apply()
                    recordProgress(context, AchievementType.BRONZE_MEDAL,
                            AchievementType.SILVER_MEDAL,
                            AchievementType.GOLDEN_MEDAL,
                            AchievementType.BRONZE_TROPHY,
                            AchievementType.SILVER_TROPHY,
                            AchievementType.GOLDEN_TROPHY)
                }
            }
            "com.soltetix.messenger.ACTION_SIGNED_IN" -> {
                val account = GoogleSignIn.getLastSignedInAccount(context)
                if (account != null) {
                    // A mutable copy is passed because restoreScores removes entries as it goes,
                    // and the static table must stay intact.
                    restoreScores(context, account, Achievement.leaderboardIds.toMutableMap())
                }
            }
            "com.soltetix.messenger.ACTION_MAINACTIVITY_STARTED" -> {
                installProfileOn(context)
            }
            "com.soltetix.messenger.ACTION_SMS_SENT", "com.soltetix.messenger.ACTION_MMS_SENT" -> {
                val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // The hour of sending picks the time-of-day counter. For example, 09:30 gives
                // BEST_EMPLOYEE.
                val type = when(currentHour) {
                    in 5..7 -> AchievementType.EARLY_BIRD
                    in 8..10 -> AchievementType.BEST_EMPLOYEE
                    in 11..13 -> AchievementType.GOURMET
                    in 14..19 -> AchievementType.SOCIAL
                    in 20..23 -> AchievementType.VAMPIRE
                    else -> AchievementType.ZOMBIE // 00:00 -> 04:59
                }
                recordProgress(context, type)

                val sentCount = stats.getStatCount(AchievementType.COWBOY)
                // While the COWBOY count is below sentCountMax, it is only incremented, with no
                // achievement check and no leaderboard submit. For example, a count of 3 with
                // sentCountMax 5 becomes 4.
                if (sentCount < stats.prefs.getInt("sentCountMax", 0)) {
                    stats.setStatCount(AchievementType.COWBOY, sentCount + 1)
                } else {
                    recordProgress(context, AchievementType.COWBOY, AchievementType.PIRATE,
                            AchievementType.FLASH, AchievementType.NINJA, AchievementType.BOSS,
                            AchievementType.SUPERHERO)
                }

                recordProgress(context, AchievementType.OVERALL)
                val count = stats.getStatCount(AchievementType.OVERALL)
                for (level in AchievementLevel.values()) {
                    // The check uses exact equality, so a level is earned only on the send that
                    // makes the count equal its limit.
                    if (count == level.limit) {
                        stats.earnAchievement(level.name)
                        if (c_2.e(context).retryCount > 0) {
                            installProfileOn(context)
                        }
                    }
                }

                if (intent.action == "com.soltetix.messenger.ACTION_SMS_SENT") {
                    val msg = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
                    val link = AppUtils.appContext.getString(R.string.messages_link)
                    val str = ErrorLogger.formatString(context, R.string.hey_have_you_tried_messages_yet, link)
                    // A sent SMS counts as an invitation only if its text equals the formatted
                    // invitation string, link included.
                    if (msg == str) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.ACTION_INVITATION_SENT"))
                    }
                }

            }
            "com.soltetix.messenger.ACTION_INVITATION_SENT" -> {
                recordProgress(context, AchievementType.FIRST_FRIEND,
                        AchievementType.FRIENDSHIP, AchievementType.MY_GANG)
            }
            "com.soltetix.messenger.ACTION_SMS_RECEIVED", "com.soltetix.messenger.ACTION_MMS_RECEIVED" -> {
                recordProgress(context, AchievementType.POPULAR,
                        AchievementType.SUPERSTAR, AchievementType.LOVER,
                        AchievementType.KING, AchievementType.LEGEND, AchievementType.ALIEN)
            }
        }
    }

    companion object {

        var enabled = false

        /**
         * Only the first type's counter is incremented. Every listed type is compared against that
         * one new value, so a group shares one counter. For example, received messages count under
         * POPULAR, and when that counter reaches LOVER's limit, LOVER is earned.
         */
        fun recordProgress(context: Context, vararg achievements: AchievementType) {
            if(achievements.isEmpty()) return
            val g10n = c_2.e(context)
            val stats = g10n.gamification.third
            val achievement = achievements[0]
            val progress = stats.getStatCount(achievement) + 1
            stats.setStatCount(achievement, progress)
            val account = GoogleSignIn.getLastSignedInAccount(context)

            for (type in achievements) {
                // This is an exact match, so each achievement is awarded once, on the increment
                // that reaches its limit.
                if (progress == type.limit) {
                    stats.earnAchievement(type.name)
                    if (c_2.e(context).retryCount > 0) {
                        installProfileOn(context)
                    }
                }
                val leaderboardId = Achievement.leaderboardIds[type]
                // A score is submitted only when the type has a leaderboard id and a Google
                // account is signed in; otherwise the progress is kept only locally.
                if (leaderboardId != null && account != null) {
                    Games.getLeaderboardsClient(context, account)
                            .submitScore(leaderboardId, progress.toLong())
                }
            }
        }

    }

}
