package backup

import app.achievements.Achievement
import app.achievements.AchievementType

object BackupScopes {
    /** The Play Games leaderboard of each achievement type that has one. */
    @JvmStatic
    val scopes: Map<AchievementType, String> get() = Achievement.leaderboardIds
}
