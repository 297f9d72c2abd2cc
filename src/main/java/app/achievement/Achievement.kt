package app.achievement

typealias Achievement = app.achievements.AchievementType
