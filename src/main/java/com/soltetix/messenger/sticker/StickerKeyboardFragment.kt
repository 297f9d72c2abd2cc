package com.soltetix.messenger.sticker

/** The chat's sticker keyboard (keyboard state 3) is the sticker picker fragment. */
typealias StickerKeyboardFragment = evberen.StickerPickerFragment
