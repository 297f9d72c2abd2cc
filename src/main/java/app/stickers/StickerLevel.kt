package app.stickers

/** A level reached in the achievements, as the level-up dialog names it. */
typealias StickerLevel = app.achievements.AchievementLevel
