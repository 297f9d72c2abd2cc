package com.soltetix.messenger.sticker

/** A sticker suggestion's set, as the sticker bar's click handler names it. */
typealias Sticker = StickerSet
