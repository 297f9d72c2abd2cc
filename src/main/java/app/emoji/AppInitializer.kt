package app.emoji

/** The emoji helper, as the animated-emoji loader and the span appliers see it. */
typealias AppInitializer = emoji.EmojiHelper
