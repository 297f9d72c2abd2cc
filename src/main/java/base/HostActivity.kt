package base

/** A screen with the keyboard and emoji/sticker panels that the message list can close. */
typealias HostActivity = app.notify.KeyboardActivity
