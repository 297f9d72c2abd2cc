package ads

/** The sticker/emoji bar whose close button ClickDispatcher kind 3 handles. */
typealias ActionHolder = EmojiStickerBar
