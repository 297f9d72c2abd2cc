package com.soltetix.messenger.emoji

/** The chat's emoji keyboard (keyboard state 2) is the emoji panel fragment. */
typealias EmojiKeyboardFragment = app.emoji.EmojiFragment
