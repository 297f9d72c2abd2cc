package s2

typealias AchievementsAdapter = app.achievements.AchievementAdapter
