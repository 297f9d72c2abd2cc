/*
 * Holds one achievement's type, display text and two image resources: imageResId is shown once the
 * goal is reached, disableImageResId before that. The companion object keeps static lookup tables
 * shared by the adapter and the broadcast receiver.
 */
package app.achievements

data class Achievement(
        val type: AchievementType,
        val name: String,
        val description: String,
        val imageResId: Int,
        val disableImageResId: Int) {

    companion object {

        /**
         * Only the types in this map have their progress sent to a leaderboard: recordProgress
         * looks each type up here and skips any type that is absent, such as SILVER_MEDAL.
         */
        val leaderboardIds: Map<AchievementType, String> = mapOf(
                Pair(AchievementType.OVERALL, "CgkIpdy_oOAbEAIQAQ"),
                Pair(AchievementType.POPULAR, "CgkIpdy_oOAbEAIQCA"),
                Pair(AchievementType.BRONZE_MEDAL, "CgkIpdy_oOAbEAIQCQ"),
                Pair(AchievementType.FIRST_FRIEND, "CgkIpdy_oOAbEAIQCg"),
                Pair(AchievementType.EARLY_BIRD, "CgkIpdy_oOAbEAIQAg"),
                Pair(AchievementType.BEST_EMPLOYEE, "CgkIpdy_oOAbEAIQAw"),
                Pair(AchievementType.GOURMET, "CgkIpdy_oOAbEAIQBA"),
                Pair(AchievementType.SOCIAL, "CgkIpdy_oOAbEAIQBQ"),
                Pair(AchievementType.VAMPIRE, "CgkIpdy_oOAbEAIQBg"),
                Pair(AchievementType.ZOMBIE, "CgkIpdy_oOAbEAIQBw")
        )

        /**
         * The types in each group share one counter, and their order matches the argument order
         * PrefsHolder passes to recordProgress, whose first type owns that counter.
         */
        val cowboyGroup = arrayOf(
                AchievementType.COWBOY,
                AchievementType.PIRATE,
                AchievementType.FLASH,
                AchievementType.NINJA,
                AchievementType.BOSS,
                AchievementType.SUPERHERO)
        val popularGroup = arrayOf(
                AchievementType.POPULAR,
                AchievementType.SUPERSTAR,
                AchievementType.LOVER,
                AchievementType.KING,
                AchievementType.LEGEND,
                AchievementType.ALIEN)
        val friendGroup = arrayOf(AchievementType.FIRST_FRIEND, AchievementType.FRIENDSHIP,
                AchievementType.MY_GANG)
    }
}
