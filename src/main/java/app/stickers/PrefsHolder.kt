package app.stickers

/** The achievements receiver, whose companion flags that an achievement dialog was shown. */
typealias PrefsHolder = app.achievements.PrefsHolder
