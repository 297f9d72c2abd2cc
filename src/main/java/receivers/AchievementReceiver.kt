package receivers

/** The receiver that turns app broadcasts into achievement progress. */
typealias AchievementReceiver = app.achievements.PrefsHolder
