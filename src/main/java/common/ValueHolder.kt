package common

/** The gamification preferences holder, under the name the sign-in callback casts to. */
typealias ValueHolder = app.storage.PrefsStore
