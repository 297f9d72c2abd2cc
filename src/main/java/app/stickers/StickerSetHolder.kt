package app.stickers

/** An achievement, as the achievement dialog names it. */
typealias StickerSetHolder = app.achievements.AchievementType
