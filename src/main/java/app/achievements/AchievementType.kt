package app.achievements

/**
 * Every achievement with the count that unlocks it. Ordinals 7-12, 13-18, 19-24 and 25-27 are the
 * groups whose counters PrefsStore keeps together; the order must not change.
 */
enum class AchievementType(val limit: Int) {
    OVERALL(1000),
    EARLY_BIRD(50),
    BEST_EMPLOYEE(50),
    GOURMET(50),
    SOCIAL(50),
    VAMPIRE(50),
    ZOMBIE(50),
    COWBOY(10),
    PIRATE(25),
    FLASH(50),
    NINJA(100),
    BOSS(200),
    SUPERHERO(500),
    POPULAR(10),
    SUPERSTAR(50),
    LOVER(100),
    KING(500),
    LEGEND(1000),
    ALIEN(5000),
    BRONZE_MEDAL(3),
    SILVER_MEDAL(7),
    GOLDEN_MEDAL(14),
    BRONZE_TROPHY(30),
    SILVER_TROPHY(90),
    GOLDEN_TROPHY(365),
    FIRST_FRIEND(1),
    FRIENDSHIP(5),
    MY_GANG(10),
}
