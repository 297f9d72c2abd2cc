package backup

/** The achievement receiver, which restores leaderboard scores once an account signs in. */
typealias BackupManager = app.achievements.PrefsHolder
