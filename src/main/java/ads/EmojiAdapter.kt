package ads

/** The sticker/emoji bar whose emoji cells ClickHandler kind 4 handles. */
typealias EmojiAdapter = EmojiStickerBar
