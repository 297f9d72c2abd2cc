package app.achievement

typealias AchievementInfo = app.achievements.Achievement
