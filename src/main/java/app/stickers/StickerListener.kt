package app.stickers

/** Shares an achievement from the achievement dialog. */
typealias StickerListener = app.achievements.ShareAchievementAction
