package app.achievements

/** Levels earned by the OVERALL sent count; each ordinal follows R.string.bronze_level in order. */
enum class AchievementLevel(val limit: Int) {
    BRONZE(100),
    SILVER(500),
    GOLD(1000),
    PLATINUM(5000),
}
