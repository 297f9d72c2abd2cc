package app.stickers

/** Shares a reached level from the level-up dialog. */
typealias StickerLevelListener = app.achievements.ShareLevelAction
