package wallpaper

/** The achievement row holder, under the name the shared click handler (kind 19) casts to. */
typealias WallpaperPickHandler = app.achievements.AchievementViewHolder
